/*
 * Adds a tappable action to the notification for each action button in the push message. Buttons
 * are skipped when they have no title key or no intent. Each action gets an icon, a title resolved
 * through the context, and an intent built by PushIntentFactory from the message, the notification
 * id and a request code.
 */
package notification.extender

import android.content.Context
import androidx.core.app.NotificationCompat
import app.util.findDrawableId
import quamerio.DefaultValues
import push.PushIntentFactory
import push.PushMessage
import java.security.SecureRandom

internal class ActionButtonExtender(
    private val context: Context,
    private val notificationId: Int,
    private val pushMessage: PushMessage
) : NotificationCompat.Extender {
    override fun extend(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // The key check runs first, so no actions are added when the key is absent, even if
        // actionButtons would be non-null.
        if (!pushMessage.hasKey("action_buttons")) return builder
        pushMessage.actionButtons?.buttons?.apply {
            filter { it.titleKey.isNullOrBlank().not() }.forEach { actionButton ->
                actionButton.intent?.let { intent ->
                    val requestCode = SecureRandom().nextInt()
                    // Falls back to DefaultValues.smallIconResId when iconName is null or
                    // findDrawableId returns null for it.
                    val icon =
                        actionButton.iconName?.let { context.findDrawableId(it) }
                            ?: DefaultValues.smallIconResId
                    builder.addAction(
                        icon,
                        actionButton.resolveTitle(context),
                        PushIntentFactory.createActionIntent(
                            context,
                            pushMessage,
                            intent,
                            notificationId,
                            requestCode
                        )
                    )
                }
            }
        }
        return builder
    }
}
