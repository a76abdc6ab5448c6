package app.analytics

import android.app.Activity
import android.os.Handler
import android.os.Looper
import inapp.InAppDialogPresenter
import inapp.InAppPresenter
import push.PushMessage
import java.lang.ref.WeakReference

/**
 * The in-app push manager: keeps the activity the app came to the foreground on and shows pushes
 * on it through the registered presenter.
 */
class Analytics {

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var presenter: InAppPresenter = InAppDialogPresenter()

    /** Weak, so a tracked activity can still be collected once it is gone. */
    @Volatile
    private var currentActivity = WeakReference<Activity>(null)

    fun trackActivity(activity: Activity) {
        currentActivity = WeakReference(activity)
        presenter.showPendingAlerts(activity)
    }

    /**
     * Replaces the presenter (InAppDialogPresenter by default) for the alerts shown from now on.
     */
    fun register(presenter: InAppPresenter) {
        this.presenter = presenter
    }

    /**
     * Shows the push on the tracked activity, on the main thread; false when there is no live
     * activity to show it on.
     */
    internal fun showPushAlert(pushMessage: PushMessage): Boolean {
        val activity = currentActivity.get()?.takeUnless { it.isFinishing || it.isDestroyed } ?: return false
        val presenter = presenter
        mainHandler.post { presenter.showPushAlert(activity, pushMessage) }
        return true
    }
}
