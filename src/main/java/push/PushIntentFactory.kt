package push

import action.ActionIntent
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.util.mapToJsonString
import pl.quamerio.push.fcm.NotificationCancelReceiver
import pl.quamerio.push.fcm.NotificationOpenActivity
import pl.quamerio.push.fcm.NotificationOpenActivityApiLevel22OrLower

/**
 * Builds the PendingIntents that notifications, their buttons and in-app dialogs send: an action
 * opens one of the pl.quamerio open activities, a dismissal goes to the cancel receiver. Both carry
 * the push data as JSON; app.config.AppConfig reads them.
 */
internal object PushIntentFactory {
    const val EXTRA_PUSH_MESSAGE = "pl.quamerio.push.fcm.extra-push-message"
    const val EXTRA_ACTION = "pl.quamerio.push.fcm.extra-action"
    const val EXTRA_NOTIFICATION_ID = "pl.quamerio.push.fcm.extra-notification-id"
    const val EXTRA_DETAILS = "pl.quamerio.push.fcm.extra-details"

    /**
     * FLAG_IMMUTABLE exists only from API 23; UPDATE_CURRENT replaces the extras of a matching one.
     */
    private fun pendingIntentFlags(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

    /**
     * Opens the open activity with the push and its action; notificationId names the notification
     * to cancel (by default the one this push would have).
     */
    fun createActionIntent(
        context: Context,
        pushMessage: PushMessage,
        action: ActionIntent,
        notificationId: Int = pushMessage.tag.hashCode(),
        requestCode: Int
    ): PendingIntent {
        // Up to API 22 the legacy activity opens in a task of its own instead of the app's.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent(context, NotificationOpenActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        } else {
            Intent(context, NotificationOpenActivityApiLevel22OrLower::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
        }
        intent.putExtra(EXTRA_PUSH_MESSAGE, mapToJsonString(pushMessage.data))
            .putExtra(EXTRA_ACTION, action.toJson())
            .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
        return PendingIntent.getActivity(context, requestCode, intent, pendingIntentFlags())
    }

    fun createDismissIntent(
        context: Context,
        pushMessage: PushMessage,
        requestCode: Int,
        details: String?
    ): PendingIntent {
        val intent = Intent(context, NotificationCancelReceiver::class.java)
            .putExtra(EXTRA_PUSH_MESSAGE, mapToJsonString(pushMessage.data))
            .putExtra(EXTRA_DETAILS, details)
        return PendingIntent.getBroadcast(context, requestCode, intent, pendingIntentFlags())
    }
}
