package util

import android.app.Activity
import android.os.Build

internal object ActivityUtils {

    /**
     * A dialog needs the activity's window, and has no room on an activity shrunk to
     * picture-in-picture.
     */
    fun canShowDialog(activity: Activity): Boolean =
        activity.window != null &&
            !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInPictureInPictureMode)
}
