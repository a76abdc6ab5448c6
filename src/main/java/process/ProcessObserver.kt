package process

import android.content.Context
import quamerio.AppLogger

/**
 * Logs an uncaught exception that ends the app's process, then hands it to the handler that was
 * set before. Registered once per process.
 */
internal object ProcessObserver {
    private var registered = false

    fun register(context: Context) {
        if (registered) return
        registered = true
        val packageName = context.packageName
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            AppLogger.logError("Process of $packageName ends on an uncaught exception in ${thread.name}: $error")
            previous?.uncaughtException(thread, error)
        }
    }
}
