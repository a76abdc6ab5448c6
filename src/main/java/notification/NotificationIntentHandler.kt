/*
 * Creates the PendingIntents attached to notifications and handles the intents they deliver.
 * IntentFactory stores the PushMessage, an action type and a details string as extras, and
 * handleIntent reads those same keys back. It dismisses the notification and enqueues
 * PushStatusWorker with the current time and the details. For tap intents it then picks an
 * ActionType from the message link and hands it to the ActionHandler.
 */
package notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.jalvito.user_com_flutter_sdk.notification.NotificationCancelReceiver
import com.jalvito.user_com_flutter_sdk.notification.NotificationOpenActivity
import com.jalvito.user_com_flutter_sdk.notification.NotificationOpenActivityApiLevel22OrLower
import com.jalvito.user_com_flutter_sdk.notification.PushStatusWorker
import pushaction.ActionHandler
import pushaction.ActionType
import pushaction.PushAction
import usercom.flutter.plugin.SdkLogger
import util.IntentExtras

class NotificationIntentHandler(private val defaultActionHandler: ActionHandler) {
  fun handleIntent(context: Context, intent: Intent?) {
    SdkLogger.logInfo("Processing notification intent: $intent")
    // The ID falls back to 0 when the intent or the extra is missing, and that ID is cancelled
    // either way.
    val notificationId =
      intent?.getIntExtra("com.jalvito.user_com_flutter_sdk.notification.extra-notification-id", 0) ?: 0
    NotificationManagerCompat.from(context).cancel(notificationId)

    val pushMessage =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent?.getParcelableExtra(
          "com.jalvito.user_com_flutter_sdk.notification.extra-push-message",
          PushMessage::class.java,
        )
      } else {
        intent?.getParcelableExtra<PushMessage>("com.jalvito.user_com_flutter_sdk.notification.extra-push-message")
      }

    // With no message, no status work is queued, but a tap intent still reaches the action branch
    // with a null link and so opens the app.
    if (pushMessage != null) {
      PushStatusWorker.enqueue(
        context,
        pushMessage,
        System.currentTimeMillis(),
        intent?.getStringExtra("com.jalvito.user_com_flutter_sdk.notification.extra-details"),
      )
      SdkLogger.logInfo("PushStatusWorker enqueued for push message: $pushMessage")
    }

    // A missing action type defaults to the cancel type, and every value other than the action
    // type gives null, so swipes and unknown intents run no action.
    val pushAction =
      when (
        intent?.getStringExtra("com.jalvito.user_com_flutter_sdk.notification.extra-action-type")
          ?: "com.jalvito.user_com_flutter_sdk.notification.type-cancel"
      ) {
        "com.jalvito.user_com_flutter_sdk.notification.type-action" -> {
          PushAction(
            // A missing or "None" link only opens the app.
            when (val link = pushMessage?.link) {
              null,
              "None", ->
              ActionType.OPEN_APP
              else -> {
                if (
                  link.startsWith("www.") ||
                    link.startsWith("http://") ||
                    link.startsWith("https://")
                ) {
                  ActionType.OPEN_URL
                } else {
                  ActionType.OPEN_DEEPLINK
                }
              }
            },
            pushMessage?.link,
          )
        }
        else -> null
      }

    pushAction?.let { defaultActionHandler.handle(context, it, pushMessage) }
  }

  companion object IntentFactory {
    private val lowApiActivityClass: Class<NotificationOpenActivityApiLevel22OrLower> =
      NotificationOpenActivityApiLevel22OrLower::class.java
    private val openActivityClass: Class<NotificationOpenActivity> =
      NotificationOpenActivity::class.java

    private fun createOpenActivityIntent(context: Context): Intent {
      return Intent(context, openActivityClass)
    }

    private fun createActionIntent(
      context: Context,
      pushMessage: PushMessage,
      details: String?,
    ): Intent {
      // Android 6 and later route taps to the open activity, and older versions use the separate
      // legacy activity class.
      return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          createOpenActivityIntent(context)
        } else {
          createLegacyIntent(context)
        })
        .putExtra("com.jalvito.user_com_flutter_sdk.notification.extra-push-message", pushMessage)
        .putExtra("com.jalvito.user_com_flutter_sdk.notification.extra-details", details)
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    private fun createLegacyIntent(context: Context): Intent {
      return Intent(context, lowApiActivityClass).apply {
        // Each launch of the legacy activity opens in a new, separate document task.
        addFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK or
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
            Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
      }
    }

    /**
     * Android 12 and later reject PendingIntents that set neither mutability flag, so IMMUTABLE is
     * added wherever it exists.
     */
    internal fun pendingIntentFlags(): Int =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
      } else {
        PendingIntent.FLAG_UPDATE_CURRENT
      }

    fun createCancelPendingIntent(
      context: Context,
      pushMessage: PushMessage,
      requestCode: Int,
      details: String?,
    ): PendingIntent {
      // The swipe broadcast carries the cancel action type, which handleIntent maps to no action.
      return PendingIntent.getBroadcast(
        context,
        requestCode,
        Intent(context, NotificationCancelReceiver::class.java).apply {
          putExtra("com.jalvito.user_com_flutter_sdk.notification.extra-push-message", pushMessage)
          putExtra(
            "com.jalvito.user_com_flutter_sdk.notification.extra-action-type",
            "com.jalvito.user_com_flutter_sdk.notification.type-cancel",
          )
          putExtra("com.jalvito.user_com_flutter_sdk.notification.extra-details", details)
        },
        pendingIntentFlags(),
      )
    }

    fun createActionPendingIntent(
      context: Context,
      pushMessage: PushMessage,
      requestCode: Int,
      details: String?,
    ): PendingIntent {
      val intent = createActionIntent(context, pushMessage, details)
      intent.putExtra(
        "com.jalvito.user_com_flutter_sdk.notification.extra-action-type",
        "com.jalvito.user_com_flutter_sdk.notification.type-action",
      )
      IntentExtras.instance.add(intent, pushMessage.id)

      return PendingIntent.getActivity(context, requestCode, intent, pendingIntentFlags())
    }
  }
}
