/*
 * Runs as a WorkManager job that rebuilds a push message from JSON input data and shows its
 * notification again, but only while a notification with the matching id is still active. The
 * worker reports success whether or not a message was found or shown.
 */
package pl.quamerio.push.fcm

import android.app.NotificationManager
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import handler.PushMessageHandler
import push.PushMessage
import app.util.jsonToStringMap

/**
 * Worker which shows a push notification again if it is still visible.
 */
class NotificationDataDownloadWorker(
    private val context: Context,
    private val workerParams: WorkerParameters
) : Worker(context, workerParams) {

    companion object {
        private const val KEY_PUSH_MESSAGE = "push_message"
    }

    private fun showPendingPush() {
        // A missing key yields null, and then nothing is shown.
        val pushJson = workerParams.inputData.getString(KEY_PUSH_MESSAGE)
        val pushMessage = pushJson?.let {
            PushMessage(jsonToStringMap(it))
        }
        pushMessage?.let {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            var isNotificationVisible = false

            notificationManager?.run {
                // Active notification ids are compared with the hash code of the message tag, so
                // only notifications posted under that id match.
                this.activeNotifications?.forEach { notification ->
                    if (notification.id == pushMessage.tag.hashCode()) {
                        isNotificationVisible = true
                        // This only skips to the next notification; the loop goes on, but the flag
                        // stays true.
                        return@forEach
                    }
                }
            }

            if (isNotificationVisible) {
                PushMessageHandler.showNotification(context, pushMessage, skipWorker = true)
            }
        }
    }

    override fun doWork(): Result {
        showPendingPush()
        return Result.success()
    }
}
