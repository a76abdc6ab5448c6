/*
 * Sets the notification sound from a raw resource named in the push message, or else the system
 * default notification sound.
 */
package notification.extender

import android.content.Context
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import app.util.getRawResourceUri
import push.PushMessage

internal class SoundExtender(
    private val context: Context,
    private val pushMessage: PushMessage
) : NotificationCompat.Extender {
    override fun extend(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // setSound returns the builder, which is never null, so the run branch runs only when
        // sound is null.
        pushMessage.sound?.let {
            // A sound name with no matching raw resource also falls back to the default
            // notification sound.
            val soundUri = context.getRawResourceUri(it) ?: RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION
            )
            builder.setSound(soundUri)
        } ?: run {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }
        return builder
    }
}
