/*
 * Keeps a random UUID for each install in private shared preferences. It is created on the first
 * read, so later reads return the same value.
 */
package quamerio.push

import android.content.Context

internal object InstallIdStore {

    private fun ensureInstallId(context: Context) {
        val prefs = context.getSharedPreferences("pl.quamerio.push.prefs", Context.MODE_PRIVATE)
        if (!prefs.contains("prefs-uuid")) {
            prefs.edit().putString("prefs-uuid", java.util.UUID.randomUUID().toString()).apply()
        }
    }

    fun getInstallId(context: Context): String? {
        // Runs first so that the key already exists when the read below happens.
        ensureInstallId(context)
        return context.getSharedPreferences("pl.quamerio.push.prefs", Context.MODE_PRIVATE)
            .getString("prefs-uuid", java.util.UUID.randomUUID().toString())
    }
}
