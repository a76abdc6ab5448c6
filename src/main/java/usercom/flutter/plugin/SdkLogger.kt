/*
 * Writes info and error messages to the Android log under one fixed tag, but only after debug
 * logging is enabled; it starts disabled, so messages are dropped by default.
 */
package usercom.flutter.plugin

import android.util.Log

internal object SdkLogger {
    private var debugEnabled = false

    fun setDebugEnabled(enable: Boolean) {
        debugEnabled = enable
    }

    fun logInfo(info: String) {
        if(debugEnabled.not()) return

        Log.i("UserComFlutterSdk", info)
    }

    fun logError(error: String) {
        if(debugEnabled.not()) return

        Log.e("UserComFlutterSdk", error)
    }
}
