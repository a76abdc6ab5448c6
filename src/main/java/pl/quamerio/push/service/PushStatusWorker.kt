/*
 * Sends a push delivery status in the background through WorkManager. enqueue packs the push id,
 * status name, time, details and action id into the worker's input Data under fixed keys. It then
 * schedules a one-time request that waits for a network. doWork reads the same keys back, builds a
 * DeliveryStatus and sends it through AppComponentsImpl.clock, so the key strings in both places
 * must stay identical.
 */
package pl.quamerio.push.service

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.di.AppComponentsImpl
import kotlinx.coroutines.runBlocking
import action.ActionIntent
import app.push.DeliveryStatus
import app.push.Device
import quamerio.push.FirebaseTokenProvider

/**
 * Push status worker is responsible for sending push statuses in background.
 * It is queued via [enqueue] method.
 */
class PushStatusWorker(
    private val context: Context,
    private val workerParams: WorkerParameters
) : Worker(context, workerParams) {

    companion object {

        /**
         * Queues push status delivery.
         */
        fun enqueue(
            context: Context,
            pushId: String,
            status: DeliveryStatus.DeliveryState,
            occurredAt: Long,
            action: ActionIntent? = null,
            details: String? = null
        ) {
            // The request runs only once a network connection is available.
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            val fields = arrayOf(
                "quamerio-extra-push-id" to pushId,
                "quamerio-extra-status" to status.name,
                "quamerio-extra-occurred-at" to occurredAt,
                "quamerio-extra-details" to details,
                "quamerio-extra-action-id" to action?.actionId
            )

            // Data.Builder.put takes nullable values, so a missing action or details is stored as
            // null under its key.
            val data = fields.fold(Data.Builder()) { acc, pair -> acc.put(pair.first, pair.second) }.build()

            val request = OneTimeWorkRequest.Builder(PushStatusWorker::class.java)
                .setConstraints(constraints)
                .setInputData(data)
                .build()

            WorkManager.getInstance(context).enqueue(request)
        }
    }

    override fun doWork(): Result {
        val inputData = workerParams.inputData

        val pushId = inputData.getString("quamerio-extra-push-id")
        // If no time was stored, the current time in seconds is used; for example, 1700000000000
        // ms becomes 1700000000.
        val occurredAt = inputData.getLong("quamerio-extra-occurred-at", System.currentTimeMillis() / 1000)
        // valueOf throws if the stored name matches no DeliveryState constant.
        val status = inputData.getString("quamerio-extra-status")?.let { DeliveryStatus.DeliveryState.valueOf(it) }
        val details = inputData.getString("quamerio-extra-details")
        val actionId = inputData.getString("quamerio-extra-action-id")

        runBlocking {
            // Without an FCM token the status is dropped, and the worker still reports success.
            val token = FirebaseTokenProvider.getFcmToken() ?: return@runBlocking
            val deliveryStatus = DeliveryStatus(
                pushId ?: "",
                status ?: DeliveryStatus.DeliveryState.RECEIVED,
                Device.DeviceType.ANDROID,
                token,
                occurredAt,
                actionId,
                details
            )
            AppComponentsImpl.clock.sendStatus(deliveryStatus)
        }

        return Result.success()
    }
}
