/*
 * Holds the drawable resource id used as the small icon for notifications.
 */
package sdk

import androidx.annotation.DrawableRes

internal object NotificationResources {
    @DrawableRes
    val smallIcon: Int = R.drawable.ic_notification
}
