/*
 * Contract for showing a push message in an activity and handling pending alerts.
 */
package inapp

import android.app.Activity
import push.PushMessage

interface InAppPresenter {

    fun showPushAlert(activity: Activity, pushMessage: PushMessage)
    fun showPendingAlerts(activity: Activity)
}
