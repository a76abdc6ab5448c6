/*
 * Asks ConfigFactory for an intent and starts it from the caller's context; both failure paths
 * only log the action's id, so a caller such as AppConfig.open never sees an exception.
 */
package app.events

import action.ActionIntent
import android.content.ActivityNotFoundException
import android.content.Context
import app.config.ConfigFactory
import quamerio.AppLogger

/**
 * Runs an action: starts the activity that ConfigFactory's intent names.
 */
class ActionProcessor internal constructor(private val configFactory: ConfigFactory) {

    fun process(context: Context, action: ActionIntent) {
        val intent = configFactory.createIntent(context, action)
        // Null for a blank or missing link on URL, DEEPLINK or WEBVIEW, or when the app has no
        // launch intent for OPEN_APP.
        if (intent == null) {
            AppLogger.logError("Action ${action.actionId} has nothing to open")
            return
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppLogger.logError("No activity can open the action ${action.actionId}")
        }
    }
}
