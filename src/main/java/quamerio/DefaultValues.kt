package quamerio

import androidx.annotation.DrawableRes
import pl.garrono.app.R

internal object DefaultValues {

    /** The notification icon when a push names none, or one the app doesn't have. */
    @DrawableRes
    val smallIconResId: Int = R.drawable.ic_notification
}
