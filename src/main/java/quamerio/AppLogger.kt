/*
 * Gates Android log output behind a flag that starts false. Nothing is written until
 * setEnabled(true) is called, and every message uses the QuamerioApp tag.
 */
package quamerio

import android.util.Log

object AppLogger {
    private var enabled = false

    fun logError(error: String) {
        if (!enabled) return

        Log.e("QuamerioApp", error)
    }

    fun logInfo(info: String) {
        if (!enabled) return

        Log.i("QuamerioApp", info)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
