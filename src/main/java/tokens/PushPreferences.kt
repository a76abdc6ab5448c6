package tokens

import android.content.Context
import quamerio.push.PushConfig

/**
 * The token of the last successful device registration, kept in the module's preferences (the
 * Context is the one start-up gave PushConfig).
 */
internal object PushPreferences {
    private const val KEY_TOKEN = "prefs-key-token"

    private val preferences
        get() = PushConfig.appContext?.getSharedPreferences("pl.quamerio.push.prefs", Context.MODE_PRIVATE)

    fun getToken(): String? = preferences?.getString(KEY_TOKEN, null)

    fun saveToken(token: String) {
        preferences?.edit()?.putString(KEY_TOKEN, token)?.apply()
    }

    fun isSavedToken(token: String): Boolean = getToken() == token
}
