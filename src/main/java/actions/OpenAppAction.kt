package actions

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import notification.NotificationIntentHandler
import sdk.NotificationResources
import sdk.R
import java.security.SecureRandom

/**
 * The application context of the last notification built. ShareAction takes no context, and the
 * builder adds it right after OpenAppAction.
 */
internal lateinit var actionContext: Context

/**
 * Opens the app's launch activity.
 */
internal class OpenAppAction(context: Context) : NotificationCompat.Action(
    NotificationResources.smallIcon,
    context.getString(R.string.open_app),
    context.applicationContext.let { appContext ->
        actionContext = appContext
        appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)?.let {
            PendingIntent.getActivity(appContext, SecureRandom().nextInt(), it, NotificationIntentHandler.pendingIntentFlags())
        }
    },
)
