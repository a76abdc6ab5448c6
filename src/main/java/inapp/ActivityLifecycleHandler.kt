/*
 * Detects when the app comes to the foreground or goes to the background and reports this to a
 * LifecycleDelegate. It also runs WEBVIEW push actions carried in the intent of a newly created
 * activity through the ActionProcessor. The foregroundNotified flag is set on the first qualifying
 * resume and cleared only in onTrimMemory, so onEnterForeground fires once per foreground session.
 * That reset happens only if the handler is also registered as component callbacks.
 * Notification-open activities are skipped on both paths.
 */
package inapp

import action.ActionIntent
import app.events.ActionProcessor
import action.ActionType
import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import app.di.AppComponentsHolder
import pl.quamerio.push.fcm.NotificationOpenActivity
import pl.quamerio.push.fcm.NotificationOpenActivityApiLevel22OrLower
import push.PushIntentFactory

class ActivityLifecycleHandler(
    private val lifecycleDelegate: LifecycleDelegate = AppComponentsHolder.components.lifecycleDelegate,
    private val actionProcessor: ActionProcessor = AppComponentsHolder.components.actionProcessor
) : Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private var foregroundNotified = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A non-null savedInstanceState means the activity is being recreated, so the push action
        // is read only on a fresh creation.
        if (activity !is NotificationOpenActivity &&
            activity !is NotificationOpenActivityApiLevel22OrLower &&
            savedInstanceState == null
        ) {
            handleNotificationIntent(activity, activity.intent)
        }
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) {
        if (activity !is NotificationOpenActivity &&
            activity !is NotificationOpenActivityApiLevel22OrLower &&
            !foregroundNotified
        ) {
            // The flag is set before the delegate call, so later resumes in the same session skip
            // the block.
            foregroundNotified = true
            lifecycleDelegate.onEnterForeground(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onConfigurationChanged(newConfig: Configuration) = Unit

    override fun onLowMemory() = Unit

    override fun onTrimMemory(level: Int) {
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has become hidden, which is taken
        // as entering the background. It also re-arms the next foreground notification.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            foregroundNotified = false
            lifecycleDelegate.onEnterBackground()
        }
    }

    private fun handleNotificationIntent(activity: Activity, intent: Intent?) {
        // Returns early for notification-open activities, whatever check the caller has already
        // made.
        if (activity is NotificationOpenActivity ||
            activity is NotificationOpenActivityApiLevel22OrLower
        ) return

        if (intent == null || !intent.hasExtra(PushIntentFactory.EXTRA_ACTION)) return

        val action = intent.getStringExtra(PushIntentFactory.EXTRA_ACTION)
        // An action string that parse cannot handle gives null, so nothing is processed.
        val triggerIntent = action?.let(ActionIntent::parse)

        // The extra is removed whatever its type or parse result, so the same intent never
        // triggers the action twice.
        intent.removeExtra(PushIntentFactory.EXTRA_ACTION)

        // Only WEBVIEW actions are handled here. Other parsed types are dropped after the extra is
        // removed.
        if (triggerIntent != null && triggerIntent.type == ActionType.WEBVIEW) {
            actionProcessor.process(activity, triggerIntent)
        }
    }
}
