package messaging

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import quamerio.AppLogger

/**
 * Hands a message that isn't the push module's to the app's own handler (the plugin's
 * UserComActivity listens for it).
 */
internal object OtherPushHandler {
    fun handle(context: Context, remoteMessage: RemoteMessage) {
        val intent = Intent("pl.quamerio.push.REMOTE_MESSAGE_RECEIVED")
            .putExtra("extra-remote-message", remoteMessage)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .setPackage(context.packageName)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppLogger.logError("No activity handles other push messages")
        }
    }
}
