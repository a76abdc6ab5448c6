package prefs

import android.content.Context
import quamerio.push.PushConfig

/**
 * Long values in the module's preferences (the Context is the one start-up gave PushConfig).
 */
internal object LongPreferences {

    private val preferences
        get() = PushConfig.appContext?.getSharedPreferences("pl.quamerio.push.prefs", Context.MODE_PRIVATE)

    /**
     * Null when the key was never stored.
     */
    fun getLongValue(key: String): Long? =
        preferences?.takeIf { it.contains(key) }?.getLong(key, 0L)

    fun putLongValue(key: String, value: Long) {
        preferences?.edit()?.putLong(key, value)?.apply()
    }
}
