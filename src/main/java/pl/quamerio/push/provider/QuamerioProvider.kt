package pl.quamerio.push.provider

import quamerio.AppLogger
import quamerio.QuamerioInitializer
import quamerio.push.NoOpContentProvider

/**
 * Empty [android.content.ContentProvider] which is responsible for initializing the library early in the process.
 */
internal class QuamerioProvider : NoOpContentProvider() {
    override fun onCreate(): Boolean {
        val context = context
        if (context != null) {
            QuamerioInitializer.initialize(context)
        } else {
            AppLogger.logError("Acme app cannot be initialized - context is null")
        }
        // False is returned even when initialisation succeeded, as the provider only serves as an
        // early start-up hook.
        return false
    }
}
