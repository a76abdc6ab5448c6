/*
 * Receives notification cancel broadcasts and passes the context and intent straight to the config
 * object taken from AppComponentsHolder.
 */
package pl.quamerio.push.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.di.AppComponentsHolder
import app.config.AppConfig

/**
 * Broadcast receiver is used for handling event (cancel)
 */
class NotificationCancelReceiver : BroadcastReceiver() {

    private val cancelHandler: AppConfig = AppComponentsHolder.components.config

    override fun onReceive(context: Context, intent: Intent?) {
        // The intent may be null and is forwarded without a check.
        cancelHandler.cancel(context, intent)
    }
}
