/*
 * Tints the notification with a colour resource that the app looks up by a fixed name.
 */
package notification.extender

import android.content.Context
import androidx.core.app.NotificationCompat
import app.util.findColorId

internal class ColorExtender(private val context: Context) : NotificationCompat.Extender {
    private val colorResourceKey = "quamerio_notification_color"
    override fun extend(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // When findColorId returns null, the builder keeps its current colour.
        context.findColorId(colorResourceKey)?.let { builder.color = it }
        return builder
    }
}
