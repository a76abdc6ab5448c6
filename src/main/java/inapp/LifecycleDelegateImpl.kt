/*
 * Reacts to foreground entry by logging and, when a context is given, enqueuing device
 * registration and EventsService work. It then passes a non-finishing activity to Analytics for
 * tracking. Entering the background only logs.
 */
package inapp

import app.analytics.Analytics
import android.app.Activity
import android.content.Context
import quamerio.AppLogger
import pl.quamerio.push.service.EventsService
import pl.quamerio.push.service.RegisterDeviceService

class LifecycleDelegateImpl(private val inAppPushManager: Analytics) : LifecycleDelegate {

    override fun onEnterForeground(context: Context?) {
        AppLogger.logInfo("App is in foreground")
        // A null context leaves only the log line.
        context?.let {
            registerDevice(it)
            startEventsService(it)
            notifyInAppManager(it)
        }
    }

    override fun onEnterBackground() {
        AppLogger.logInfo("App is in background")
    }

    private fun startEventsService(context: Context) {
        EventsService.enqueueWork(context)
    }

    private fun notifyInAppManager(context: Context) {
        // A context that is not an Activity, such as the application context, is not tracked.
        if (context is Activity && !context.isFinishing) inAppPushManager.trackActivity(context)
    }

    private fun registerDevice(context: Context) {
        RegisterDeviceService.enqueue(context)
    }
}
