/*
 * Forwards a debug on/off flag to SdkLogger, which gates all plugin log output.
 */
package usercom.flutter.plugin

object DebugController {
    fun setDebug(enable: Boolean) {
        SdkLogger.setDebugEnabled(enable)
    }
}
