package messaging

import android.content.Context
import android.content.Intent
import quamerio.AppLogger

/**
 * Checks that the app declares a service for the messaging events, without which no push message
 * reaches the module.
 */
internal object MessagingSetup {

    fun init(context: Context) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        if (context.packageManager.queryIntentServices(intent, 0).isEmpty()) {
            AppLogger.logError("No messaging service is declared - push messages will not be delivered")
        }
    }
}
