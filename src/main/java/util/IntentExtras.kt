package util

import android.content.Intent

/**
 * The push id that travels with the intents a tapped notification starts.
 */
internal class IntentExtras private constructor() {
    fun add(intent: Intent, pushId: String?) {
        intent.putExtra(EXTRA_PUSH_ID, pushId)
    }

    /**
     * Returns the push id and removes it, so the same intent yields it only once.
     */
    fun take(intent: Intent): String? {
        val pushId = intent.getStringExtra(EXTRA_PUSH_ID)
        intent.removeExtra(EXTRA_PUSH_ID)
        return pushId
    }

    companion object {
        private const val EXTRA_PUSH_ID = "com.jalvito.user_com_flutter_sdk.notification.extra-push-id"

        val instance = IntentExtras()
    }
}
