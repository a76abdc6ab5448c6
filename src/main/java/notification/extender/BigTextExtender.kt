/*
 * Switches the notification to expanded big-text style, but only when the push message carries
 * bigText.
 */
package notification.extender

import androidx.core.app.NotificationCompat
import push.PushMessage

internal class BigTextExtender(
    private val pushMessage: PushMessage
) : NotificationCompat.Extender {
    override fun extend(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // When bigText is null the builder is returned with its style unchanged.
        pushMessage.bigText?.let {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(it))
        }
        return builder
    }
}
