/*
 * Reports a swipe on or a click of a push notification to UserSdk in the background. The companion
 * enqueue packs the push id, title, message, occurrence time and interaction type into work input
 * data under fixed keys. It schedules a one-time request that waits for a network connection.
 * doWork later reads the same keys back and tracks a SwipeEvent or a ClickEvent, so the keys in
 * enqueue and doWork must match exactly.
 */
package com.jalvito.user_com_flutter_sdk.notification

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.user.sdk.UserSdk
import events.ClickEvent
import events.SwipeEvent
import kotlinx.coroutines.runBlocking
import notification.PushMessage
import usercom.flutter.plugin.SdkLogger

class PushStatusWorker(
    private val context: Context,
    private val workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val data = workerParams.inputData
        val pushId = data.getString("user-com-extra-push-id")
        val title = data.getString("user-com-extra-title")
        val message = data.getString("user-com-extra-message")
        // With no stored time, the event is stamped with the moment the work runs, not when the
        // interaction happened.
        val timestampMillis = data.getLong("user-com-extra-occurred-at", System.currentTimeMillis())
        val status = data.getString("user-com-extra-details")
        // Blocks the worker's background thread until the tracking call inside returns.
        runBlocking {
            // Any other status, including a null one, tracks nothing.
            when (status) {
                "NOTIFICATION_SWIPE_ACTION" -> {
                    SdkLogger.logInfo("Swipe event sent USER_COM")
                    // Null fields are sent as empty strings, and the time is sent as its decimal
                    // text, so 1234L becomes "1234".
                    UserSdk.initialize(applicationContext).track(
                        SwipeEvent(
                            pushId ?: "",
                            title ?: "",
                            message ?: "",
                            timestampMillis.toString()
                        )
                    )
                }

                "NOTIFICATION_CLICK_ACTION" -> {
                    SdkLogger.logInfo("Click event sent USER_COM")
                    UserSdk.initialize(applicationContext).track(
                        ClickEvent(
                            pushId ?: "",
                            title ?: "",
                            message ?: "",
                            timestampMillis.toString()
                        )
                    )
                }

                else -> null
            }
        }
        // Success is returned whenever the block did not throw, including when nothing was
        // tracked, so WorkManager does not retry.
        return Result.success()
    }

    companion object {
        // Schedules the interaction report to run once the device is online.
        fun enqueue(
            context: Context,
            pushMessage: PushMessage,
            timestampMillis: Long,
            type: String?
        ) {
            // Until the device is online, the request stays pending.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val data = workDataOf(
                "user-com-extra-push-id" to pushMessage.id,
                "user-com-extra-title" to pushMessage.title,
                "user-com-extra-message" to pushMessage.message,
                "user-com-extra-occurred-at" to timestampMillis,
                "user-com-extra-details" to type
            )

            val request: OneTimeWorkRequest = OneTimeWorkRequest.Builder(PushStatusWorker::class.java)
                .setConstraints(constraints)
                .setInputData(data)
                .build()

            WorkManager.getInstance(context).enqueue(request)
        }
    }
}
