package actions

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import notification.NotificationIntentHandler
import sdk.NotificationResources
import sdk.R
import java.security.SecureRandom

/**
 * Shares the notification's message as plain text through the system chooser.
 */
internal class ShareAction(message: String?) : NotificationCompat.Action(
    NotificationResources.smallIcon,
    actionContext.getString(R.string.share),
    PendingIntent.getActivity(
        actionContext,
        // Chooser intents differ only in extras: each notification keeps its own with its own code.
        SecureRandom().nextInt(),
        Intent.createChooser(
            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message),
            null,
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        NotificationIntentHandler.pendingIntentFlags(),
    ),
)
