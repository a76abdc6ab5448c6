package app.config

import action.ActionIntent
import action.ActionType
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.events.ActionProcessor
import app.push.DeliveryStatus
import app.util.jsonToStringMap
import push.PushIntentFactory
import push.PushMessage

/**
 * Handles the intents that notifications, their buttons and in-app dialogs send (built by
 * PushIntentFactory): a dismissal through the cancel receiver, a tap through the open activities.
 */
internal class AppConfig(
    private val actionProcessor: ActionProcessor,
    private val configSource: ConfigSource
) {

    private fun readPushMessage(intent: Intent?): PushMessage? =
        intent?.getStringExtra(PushIntentFactory.EXTRA_PUSH_MESSAGE)?.let { PushMessage(jsonToStringMap(it)) }

    /**
     * A dismissed notification or dialog is reported as reacted on, without an action; the details
     * tell which it was.
     */
    fun cancel(context: Context, intent: Intent?) {
        val pushMessage = readPushMessage(intent) ?: return
        configSource.dispatch(
            context,
            pushMessage,
            DeliveryStatus.DeliveryState.REACTED_ON,
            details = intent?.getStringExtra(PushIntentFactory.EXTRA_DETAILS)
        )
    }

    /**
     * Cancels the notification (buttons don't close it by themselves), reports the action and runs
     * it. A WEBVIEW action needs the app's own activity: it goes to the launch activity in the extra
     * that ActivityLifecycleHandler reads.
     */
    fun open(context: Context, intent: Intent?) {
        intent ?: return
        if (intent.hasExtra(PushIntentFactory.EXTRA_NOTIFICATION_ID)) {
            NotificationManagerCompat.from(context).cancel(intent.getIntExtra(PushIntentFactory.EXTRA_NOTIFICATION_ID, 0))
        }
        val action = intent.getStringExtra(PushIntentFactory.EXTRA_ACTION)?.let(ActionIntent::parse)
        readPushMessage(intent)?.let {
            configSource.dispatch(context, it, DeliveryStatus.DeliveryState.REACTED_ON, action)
        }
        when {
            action == null -> return
            action.type == ActionType.WEBVIEW -> {
                val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
                // CLEAR_TOP makes a running launch activity start again, so it gets the extra.
                launchIntent.putExtra(PushIntentFactory.EXTRA_ACTION, action.toJson())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(launchIntent)
            }
            else -> actionProcessor.process(context, action)
        }
    }
}
