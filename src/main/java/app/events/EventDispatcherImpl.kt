/*
 * Implements ConfigSource for AppConfig: dispatch returns at once, handing the push id, status,
 * optional action and details to the worker queue to be sent later.
 */
package app.events

import action.ActionIntent
import android.content.Context
import app.config.ConfigSource
import app.push.DeliveryStatus
import pl.quamerio.push.service.PushStatusWorker
import push.PushMessage

/**
 * Queues each status report for PushStatusWorker, stamped in epoch seconds.
 */
internal class EventDispatcherImpl : ConfigSource {
    override fun dispatch(
        context: Context,
        pushMessage: PushMessage,
        status: DeliveryStatus.DeliveryState,
        action: ActionIntent?,
        details: String?
    ) {
        // Integer division drops the milliseconds, e.g. 5999 ms becomes 5.
        PushStatusWorker.enqueue(context, pushMessage.pushId, status, System.currentTimeMillis() / 1000, action, details)
    }
}
