package handler

import action.ActionIntent
import action.ActionType
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.di.AppComponentsHolder
import app.di.AppComponentsImpl
import app.push.DeliveryStatus
import app.util.isInForeground
import channels.NotificationChannels
import com.google.firebase.messaging.RemoteMessage
import notification.extender.ActionButtonExtender
import notification.extender.BigTextExtender
import notification.extender.ColorExtender
import notification.extender.ImageExtender
import notification.extender.SoundExtender
import push.PushIntentFactory
import push.PushMessage
import quamerio.DefaultValues
import java.security.SecureRandom

/**
 * Receives the module's pushes: reports them and shows them as an in-app alert or a notification.
 */
internal object PushMessageHandler {

    fun isSdkMessage(remoteMessage: RemoteMessage): Boolean = remoteMessage.data.containsKey(PushMessage.KEY_PUSH_ID)

    /**
     * Null when the message carries no push id.
     */
    fun parseMessage(remoteMessage: RemoteMessage): PushMessage? =
        PushMessage(remoteMessage.data).takeIf { it.pushId.isNotBlank() }

    /**
     * Reports the push as received; an app in the foreground shows it as an in-app alert, else (or
     * with no activity to show it on) it becomes a notification.
     */
    fun handle(context: Context, pushMessage: PushMessage) {
        AppComponentsImpl.configSource.dispatch(context, pushMessage, DeliveryStatus.DeliveryState.RECEIVED)
        if (context.isInForeground && AppComponentsHolder.components.inAppPushManager.showPushAlert(pushMessage)) return
        showNotification(context, pushMessage)
    }

    /**
     * Posts the push's notification, id tag.hashCode(). skipWorker keeps a failed image download
     * from queuing NotificationDataDownloadWorker, as when that worker shows the push again.
     */
    fun showNotification(context: Context, pushMessage: PushMessage, skipWorker: Boolean = false) {
        val notificationId = pushMessage.tag.hashCode()
        val random = SecureRandom()
        // A tap without an action of its own opens the app.
        val tapAction = pushMessage.action ?: ActionIntent(null, ActionType.OPEN_APP, null)
        val builder = NotificationCompat.Builder(context, NotificationChannels.PUSH_CHANNEL_ID)
            .setSmallIcon(DefaultValues.smallIconResId)
            .setContentTitle(pushMessage.title)
            .setContentText(pushMessage.message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(
                PushIntentFactory.createActionIntent(context, pushMessage, tapAction, notificationId, random.nextInt())
            )
            .setDeleteIntent(
                PushIntentFactory.createDismissIntent(context, pushMessage, random.nextInt(), "NOTIFICATION_DISMISS_ACTION")
            )
            // The image style comes after the big text style, so a picture wins over the text.
            .extend(BigTextExtender(pushMessage))
            .extend(ImageExtender(context, pushMessage, skipWorker))
            .extend(SoundExtender(context, pushMessage))
            .extend(ColorExtender(context))
            .extend(ActionButtonExtender(context, notificationId, pushMessage))
        NotificationManagerCompat.from(context).notify(notificationId, builder.build())
    }
}
