package app.config

import action.ActionIntent
import android.content.Context
import app.push.DeliveryStatus
import push.PushMessage

/**
 * Reports the delivery status of a push (received, reacted on) to the push server.
 */
internal interface ConfigSource {
    fun dispatch(
        context: Context,
        pushMessage: PushMessage,
        status: DeliveryStatus.DeliveryState,
        action: ActionIntent? = null,
        details: String? = null
    )
}
