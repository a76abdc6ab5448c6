package app.config

import action.ActionIntent
import action.ActionType
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Builds the Intent that runs an action; null when the action has nothing to open.
 */
internal class ConfigFactory {

    fun createIntent(context: Context, action: ActionIntent): Intent? {
        val uri = action.link?.takeIf { it.isNotBlank() }?.let(Uri::parse)
        return when (action.type) {
            ActionType.URL -> uri?.let { Intent(Intent.ACTION_VIEW, it).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            // A deep link leads into this app.
            ActionType.DEEPLINK -> uri?.let {
                Intent(Intent.ACTION_VIEW, it).setPackage(context.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The browser tab opens in the task of the activity that runs it.
            ActionType.WEBVIEW -> uri?.let { CustomTabsIntent.Builder().build().intent.setData(it) }
            ActionType.OPEN_APP -> context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
