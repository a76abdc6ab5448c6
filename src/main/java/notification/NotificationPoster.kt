/*
 * Posts a message's notification under its data-class hash code, so a message with identical data
 * replaces the earlier notification.
 */
package notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat

internal class NotificationPoster {
  companion object {
    fun show(context: Context, pushMessage: PushMessage) {
      NotificationManagerCompat.from(context)
        .notify(
          pushMessage.hashCode(),
          NotificationBuilders.buildNotification(
            context,
            pushMessage,
          )
            .build(),
        )
    }
  }
}
