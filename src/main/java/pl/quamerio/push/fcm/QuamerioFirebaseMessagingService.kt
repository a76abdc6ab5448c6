package pl.quamerio.push.fcm

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import handler.PushMessageHandler
import messaging.OtherPushHandler
import push.PushMessage
import pl.quamerio.push.service.RegisterDeviceService
import app.util.mapToJsonString

/**
 * Wrapper of Firebase Messaging Service
 *
 * - contain all callbacks handled by Firebase Messaging Service
 *
 */
open class QuamerioFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val ACTION_PUSH = "pl.quamerio.push.fcm.PUSH_ACTION"
        private const val EXTRA_PUSH_MESSAGE = "pl.quamerio.push.fcm.EXTRA_PUSH_MESSAGE"
    }

    private fun broadcastPushMessage(pushMessage: PushMessage) {
        val intent = Intent()
        intent.action = ACTION_PUSH
        // Delivery is limited to receivers in this app's package, since the extra carries the push
        // data.
        intent.setPackage(packageName)
        intent.putExtra(EXTRA_PUSH_MESSAGE, mapToJsonString(pushMessage.data))
        sendBroadcast(intent)
    }

    // region Default Firebase Messaging Events

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Messages not recognized by the SDK are passed to the other push handler
        if (PushMessageHandler.isSdkMessage(message)) {
            val pushMessage = PushMessageHandler.parseMessage(message)
            // Messages recognised as SDK messages that fail to parse are dropped: neither handled
            // nor passed to the other handler.
            if (pushMessage != null) {
                // Handling precedes the broadcast, so subclass overrides of handlePushMessage run
                // first.
                handlePushMessage(pushMessage)
                broadcastPushMessage(pushMessage)
            }
        } else {
            OtherPushHandler.handle(applicationContext, message)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Every new token triggers a registration attempt; the service decides whether it is
        // needed.
        RegisterDeviceService.enqueue(applicationContext)
    }

    // endregion

    // region Extra handlers

    /**
     * Handle push message before it is broadcast
     */
    open fun handlePushMessage(pushMessage: PushMessage) {
        PushMessageHandler.handle(applicationContext, pushMessage)
    }

    // endregion
}
