/*
 * Validates push configuration and, only when every required value is present, sets up
 * notification channels, messaging, process observation, startup tasks, the event reporter and
 * lifecycle callbacks. initialize is the entry point: it hands the context to PushConfig, turns
 * logging on for debuggable apps, and then runs the checks. registerInAppPushHandler separately
 * passes a presenter to the shared in-app push manager.
 */
package quamerio

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import channels.NotificationChannels
import quamerio.push.PushConfig
import app.events.EventsDatabaseHelper
import app.di.AppComponentsHolder
import inapp.ActivityLifecycleHandler
import inapp.InAppPresenter
import inapp.LifecycleHandlerHolder
import messaging.MessagingSetup
import process.ProcessObserver
import reporting.EventReporter
import startup.StartupTasks
import app.util.ifNullRun

/**
 * The object keeps a Context in a static field, which this lint check would otherwise flag.
 */
@SuppressLint("StaticFieldLeak")
object QuamerioInitializer {
    /**
     * Set only after the configuration check passes.
     */
    private var appContext: Context? = null
    /**
     * These are read when the object is first accessed, so AppComponentsHolder.components must be
     * ready before any call into QuamerioInitializer.
     */
    private val lifecycleCallbacks: ActivityLifecycleHandler = AppComponentsHolder.components.activityLifecycleHandler
    private val lifecycleHandlerHolder: LifecycleHandlerHolder = AppComponentsHolder.components.lifecycleHandlerHolder

    private fun checkConfigured(): Boolean {
        // All five lookups run before the combined check, so short-circuiting cannot skip one.
        val appId = PushConfig.appId.ifNullRun {
            AppLogger.logError("Quamerio project id has not been provided")
        }

        val token = PushConfig.token.ifNullRun {
            AppLogger.logError("Quamerio token has not been provided")
        }

        val secret = PushConfig.getSecret().ifNullRun {
            AppLogger.logError("Quamerio secret has not been provided")
        }

        val senderId = PushConfig.senderId.ifNullRun {
            AppLogger.logError("Firebase project id has not been provided")
        }

        val eventsToken = PushConfig.eventsToken.ifNullRun {
            AppLogger.logError("Quamerio events token has not been provided")
        }

        // Empty strings fail as well as nulls, so if the app id is "" this returns false.
        return !appId.isNullOrEmpty() && !senderId.isNullOrEmpty() && !token.isNullOrEmpty() && !secret.isNullOrEmpty() && !eventsToken.isNullOrEmpty()
    }

    @JvmStatic
    fun registerInAppPushHandler(inAppPushHandler: InAppPresenter) {
        AppComponentsHolder.components.inAppPushManager.register(inAppPushHandler)
    }

    @JvmStatic
    fun initialize(context: Context): Boolean {
        PushConfig.setContext(context)
        // Set before the check runs, so its error messages are only logged in debuggable apps.
        setDebugEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        val configured = checkConfigured()
        // When the check fails, none of the setup runs and false is returned.
        if (configured) {
            appContext = context
            NotificationChannels.create(context)
            initModules(context)
            initEventReporter(context)
            registerLifecycleCallbacks(context)
        }

        return configured
    }

    private fun initEventReporter(context: Context) {
        EventReporter.init(context, EventsDatabaseHelper(context))
    }

    private fun registerLifecycleCallbacks(context: Context) {
        (context as? Application)?.apply {
            registerActivityLifecycleCallbacks(lifecycleCallbacks)
            // The same handler also serves as the component callbacks, so it gets both kinds of
            // events.
            registerComponentCallbacks(lifecycleCallbacks)
        }
    }

    private fun initModules(context: Context) {
        MessagingSetup.init(context)
        ProcessObserver.register(context)
        StartupTasks.start(context)
    }

    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        AppLogger.setEnabled(enabled)
    }
}
