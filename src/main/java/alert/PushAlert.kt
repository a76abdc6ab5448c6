package alert

import android.app.Dialog
import push.PushMessage

/**
 * An in-app dialog shown for a push; it expires when the push does.
 */
internal class PushAlert(private val pushMessage: PushMessage, private val dialog: Dialog) {

    /** [now] in epoch milliseconds; a push without an expiry never expires. */
    fun isExpired(now: Long): Boolean = pushMessage.expiresAt?.let { now >= it } ?: false

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    /** Closed by any means: a button, cancelling, or [dismiss]. */
    fun isDismissed(): Boolean = !dialog.isShowing
}
