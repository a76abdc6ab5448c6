/*
 * Prepares the notification's images before it is shown. The big image and the large icon are each
 * downloaded on the IO dispatcher, and runBlocking holds the calling thread until each download is
 * done. If the big image download fails, a WorkManager job is queued to fetch it later. The large
 * icon is loaded before the style is built so the two bitmaps can be compared. A small icon name,
 * when given, replaces the small icon with a drawable resource.
 */
package notification.extender

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.util.findDrawableId
import app.util.mapToJsonString
import image.loadBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import pl.quamerio.push.fcm.NotificationDataDownloadWorker
import push.PushMessage

internal class ImageExtender(
    private val context: Context,
    private val pushMessage: PushMessage,
    private val skipWorker: Boolean,
) : NotificationCompat.Extender {
    private fun buildBigPictureStyle(image: Bitmap, largeIcon: Bitmap?) =
        NotificationCompat.BigPictureStyle().apply<NotificationCompat.BigPictureStyle> {
            bigPicture(image)
            largeIcon?.let {
                // If the large icon is the same bitmap as the big picture, bigLargeIcon(null)
                // keeps the expanded view from showing it twice. Any exception from sameAs is
                // swallowed, and the large icon then stays as it is.
                runCatching { image.sameAs(it) }
                    .onSuccess { sameAs -> if (sameAs) bigLargeIcon(null as Bitmap?) }
            }
        }

    private fun enqueueDownloadWorker() {
        // No worker is queued below API 23 or when the caller passes skipWorker.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || skipWorker) return
        val networkConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val workerData = Data.Builder()
            .put("push_message", mapToJsonString(pushMessage.data))
            .build()
        val workerRequest = OneTimeWorkRequestBuilder<NotificationDataDownloadWorker>()
            .setConstraints(networkConstraints)
            .setInputData(workerData)
            .build()

        WorkManager.getInstance(context).enqueue(workerRequest)
    }

    override fun extend(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        val imageResult = runCatching {
            // A null URL gives a successful null result, so no worker is queued and no big-picture
            // style is set.
            pushMessage.bigImageUrl?.let { url ->
                runBlocking { withContext(Dispatchers.IO) { loadBitmap(url) } }
            }
        }
        // A failed image download is retried in the background once the network is available
        if (imageResult.exceptionOrNull() != null) enqueueDownloadWorker()
        val image = imageResult.getOrNull()

        // Unlike the big image, a failed large icon download is dropped with no retry.
        val largeIcon: Bitmap? = runCatching {
            pushMessage.largeIconUrl?.let { url ->
                runBlocking { withContext(Dispatchers.IO) { loadBitmap(url) } }
            }
        }.getOrNull()

        image?.also { builder.setStyle(buildBigPictureStyle(it, largeIcon)) }
        largeIcon?.also { builder.setLargeIcon(it) }
        // An unresolved small icon name leaves the builder's existing small icon in place.
        pushMessage.smallIconName?.let { icon -> context.findDrawableId(icon) }
            ?.also { builder.setSmallIcon(it) }

        return builder
    }
}
