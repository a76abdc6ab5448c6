package channels

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.util.getStringResourceOrNull

/**
 * The channel push notifications are posted on, named by string notification_channel_name (else
 * the app's label). Channels exist only from API 26.
 */
internal object NotificationChannels {
    const val PUSH_CHANNEL_ID = "pl.quamerio.push.notifications"

    fun create(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val name = context.getStringResourceOrNull("notification_channel_name")
            ?: context.applicationInfo.loadLabel(context.packageManager)
        val channel = NotificationChannel(PUSH_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.createNotificationChannel(channel)
    }
}
