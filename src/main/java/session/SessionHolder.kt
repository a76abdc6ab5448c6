package session

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import notification.PushMessage
import pushaction.ActionHandler
import pushaction.ActionType
import pushaction.PushAction
import usercom.flutter.plugin.SdkLogger
import util.IntentExtras

/**
 * Opens what a tapped notification points at: the app, a web page or a deep link.
 */
class SessionHolder(stateHolder: StateHolder) : ActionHandler {
    override fun handle(context: Context, action: PushAction, pushMessage: PushMessage?) {
        val link = action.link.orEmpty()
        val intent = when (action.type) {
            ActionType.OPEN_APP -> {
                val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
                // The app learns which push opened it; IntentHandler consumes the id.
                IntentExtras.instance.add(launchIntent, pushMessage?.id)
                launchIntent
            }
            // A bare "www." address has no scheme, which a VIEW intent needs.
            ActionType.OPEN_URL -> Intent(Intent.ACTION_VIEW, Uri.parse(if (link.startsWith("www.")) "http://$link" else link))
            ActionType.OPEN_DEEPLINK -> Intent(Intent.ACTION_VIEW, Uri.parse(link))
        }
        // The context may not be an activity (or one that is finishing), so the target starts in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            SdkLogger.logError("No activity can open $link: $e")
        }
    }
}
