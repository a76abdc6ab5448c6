/*
 * Shows each push message as an AlertDialog over a live activity. Button presses and cancels are
 * turned into action or dismiss intents built by PushIntentFactory and sent at once. Every dialog
 * shown is kept as a PushAlert. showPendingAlerts later closes the expired ones and prunes those
 * that report being dismissed. If the activity cannot host a dialog, the message is dropped rather
 * than queued.
 */
package inapp

import action.ActionIntent
import alert.PushAlert
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import push.PushIntentFactory
import push.PushMessage
import util.ActivityUtils
import java.security.SecureRandom

/**
 * Class that handles presentation of in-app push messages
 */
open class InAppDialogPresenter : InAppPresenter {

    /**
     * Grows on each shown dialog and shrinks only in showPendingAlerts.
     */
    private val pushAlerts = mutableListOf<PushAlert>()

    private fun sendAction(context: Context, pushMessage: PushMessage, action: ActionIntent) {
        // A new random request code on each send, so two sends for the same message do not share
        // one.
        val random = SecureRandom()
        PushIntentFactory.createActionIntent(context, pushMessage, action, requestCode = random.nextInt()).send()
    }

    private fun sendDismissAction(context: Context, pushMessage: PushMessage) {
        val random = SecureRandom()
        PushIntentFactory.createDismissIntent(context, pushMessage, random.nextInt(), "DIALOG_DISMISS_ACTION").send()
    }

    /**
     * Cancelling, by back press or touching outside, sends the dismiss intent, the same as a
     * decline.
     */
    private fun showDialog(activity: Activity, pushMessage: PushMessage) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(pushMessage.title)
            .setMessage(pushMessage.message)
            .setOnCancelListener { sendDismissAction(activity, pushMessage) }

        // Without custom buttons fall back to default OK / Cancel buttons
        if (pushMessage.buttonsData?.buttons.isNullOrEmpty()) {
            val action = pushMessage.action
            // With an action, OK sends it and Cancel dismisses. Without one, only an OK button is
            // shown, and it dismisses.
            if (action != null) {
                builder.setPositiveButton(android.R.string.ok) { _, _ ->
                    sendAction(builder.context, pushMessage, action)
                }
                builder.setNegativeButton(android.R.string.cancel) { _, _ ->
                    sendDismissAction(builder.context, pushMessage)
                }
            } else {
                builder.setPositiveButton(android.R.string.ok) { _, _ ->
                    sendDismissAction(builder.context, pushMessage)
                }
            }
        }

        // Custom buttons fill fixed slots: index 0 goes to the negative button and index 1 to the
        // positive one. Further buttons are ignored. For buttons "Later" and "Open", "Open" lands
        // on the positive side. A button whose action is null sends nothing.
        pushMessage.buttonsData?.buttons?.let { buttons ->
            buttons.getOrNull(0)?.let { actionButton ->
                builder.setNegativeButton(actionButton.text) { _, _ ->
                    actionButton.action?.let { sendAction(activity, pushMessage, it) }
                }
            }
            buttons.getOrNull(1)?.let { actionButton ->
                builder.setPositiveButton(actionButton.text) { _, _ ->
                    actionButton.action?.let { sendAction(activity, pushMessage, it) }
                }
            }
        }

        // The shown dialog is stored with its message so its expiry can be checked later.
        val dialog = builder.show()
        pushAlerts.add(PushAlert(pushMessage, dialog))
    }

    // Dismisses expired alerts and drops the closed ones from the list
    override fun showPendingAlerts(activity: Activity) {
        // On a destroyed or finishing activity, or when canShowDialog refuses, the pending alerts
        // are left untouched.
        if (!activity.isDestroyed && !activity.isFinishing && ActivityUtils.canShowDialog(activity)) {
            for (pushAlert in pushAlerts) {
                if (pushAlert.isExpired(System.currentTimeMillis())) {
                    pushAlert.dismiss()
                }
            }
            // Drops every alert PushAlert reports as dismissed, not only those closed by the loop
            // above.
            pushAlerts.removeAll { pushAlert -> pushAlert.isDismissed() }
        }
    }

    override fun showPushAlert(activity: Activity, pushMessage: PushMessage) {
        if (!activity.isDestroyed && !activity.isFinishing && ActivityUtils.canShowDialog(activity)) {
            showDialog(activity, pushMessage)
        }
    }
}
