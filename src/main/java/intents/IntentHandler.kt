package intents

import android.content.Intent
import usercom.flutter.plugin.SdkLogger
import util.IntentExtras

internal object IntentHandler {
    /**
     * Called on every resume with the same intent: what it reports is taken out of the intent, so
     * it is reported once.
     */
    fun handle(intent: Intent?) {
        val pushId = intent?.let { IntentExtras.instance.take(it) } ?: return
        SdkLogger.logInfo("App opened from push message $pushId")
    }
}
