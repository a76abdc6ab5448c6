package image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

private const val TIMEOUT_MS = 10_000

/**
 * Downloads the image at [url] and decodes it. Blocks the calling thread; throws IOException when
 * the download fails or the bytes are no image.
 */
@Throws(IOException::class)
internal fun loadBitmap(url: String): Bitmap {
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        if (connection.responseCode !in 200..299) {
            throw IOException("Image $url cannot be downloaded: HTTP ${connection.responseCode}")
        }
        return connection.inputStream.use { BitmapFactory.decodeStream(it) }
            ?: throw IOException("Image $url cannot be decoded")
    } finally {
        connection.disconnect()
    }
}
