/*
 * Builds the high-priority, auto-cancelling notification for a push message and, on Android 8 and
 * later, registers the channel it posts to. The builder carries two PendingIntents from
 * NotificationIntentHandler: a broadcast sent when the user swipes it away, and an activity launch
 * when they tap it. Each carries a details string that handleIntent later passes to
 * PushStatusWorker. The caller posts the returned builder, as NotificationPoster does.
 */
package notification

import actions.OpenAppAction
import actions.ShareAction
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import java.security.SecureRandom
import sdk.NotificationResources
import sdk.R
import usercom.flutter.plugin.SdkLogger

internal class NotificationBuilders {
  companion object {
    /**
     * The builder and the channel share this ID; on Android 8 and later a notification posted to a
     * channel that was never registered is not shown.
     */
    private const val CHANNEL_ID = "userComNotificationChannel"

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel(context: Context) {
      val name = context.getString(R.string.user_com_channel_name)
      val description = context.getString(R.string.user_com_channel_description)

      val importance = NotificationManager.IMPORTANCE_HIGH
      val channel = NotificationChannel(CHANNEL_ID, name, importance)

      channel.description = description
      channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
      channel.enableLights(true)
      channel.enableVibration(true)

      SdkLogger.logInfo("Creating notification channel: $channel")
      // If the service is unavailable the method returns quietly and no channel is registered.
      val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
      notificationManager.createNotificationChannel(channel)
    }

    fun buildNotification(
      context: Context,
      pushMessage: PushMessage,
    ): NotificationCompat.Builder {

      SdkLogger.logInfo("Creating notification for push message: $pushMessage")

      val builder =
        NotificationCompat.Builder(context, CHANNEL_ID)
          .setSmallIcon(NotificationResources.smallIcon)
          .setContentTitle(pushMessage.title)
          .setContentText(pushMessage.message)
          .setAutoCancel(true)
          .setPriority(NotificationCompat.PRIORITY_HIGH)
          .setOnlyAlertOnce(true)
          .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
          .addAction(OpenAppAction(context))
          .addAction(ShareAction(pushMessage.message))
          .setDeleteIntent(
            NotificationIntentHandler.IntentFactory.createCancelPendingIntent(
              context,
              pushMessage,
              SecureRandom().nextInt(),
              "NOTIFICATION_SWIPE_ACTION",
            )
          )
          .setContentIntent(
            NotificationIntentHandler.IntentFactory.createActionPendingIntent(
              context,
              pushMessage,
              SecureRandom().nextInt(),
              "NOTIFICATION_CLICK_ACTION",
            )
          )

      // The channel is created on every build, and re-creating an existing ID keeps the user's
      // settings. It only has to exist before notify is called on the returned builder.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        createChannel(context)
      }

      SdkLogger.logInfo("Notification builder created: $builder")
      return builder
    }
  }
}
