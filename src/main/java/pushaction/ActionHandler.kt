package pushaction

import android.content.Context
import notification.PushMessage

/**
 * Runs the action of a tapped notification.
 */
interface ActionHandler {
    fun handle(context: Context, action: PushAction, pushMessage: PushMessage?)
}
