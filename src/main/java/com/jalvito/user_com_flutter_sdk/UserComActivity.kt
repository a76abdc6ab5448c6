/*
 * Turns an incoming push intent into a shown notification and then closes itself. When the intent
 * carries the expected action, it reads the RemoteMessage extra and posts a notification only when
 * NotificationPayload can parse the message data. Any exception thrown on the way is caught and
 * logged.
 */
package com.jalvito.user_com_flutter_sdk

import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.messaging.RemoteMessage
import notification.NotificationPoster
import notification.PushMessage
import app.push.NotificationPayload
import usercom.flutter.plugin.SdkLogger

class UserComActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SdkLogger.logInfo("UserComActivity onCreate")

        val result = runCatching {
            if (intent?.action == "pl.quamerio.push.REMOTE_MESSAGE_RECEIVED") {
                // Android 13 (API 33) and later use the typed getParcelableExtra; older versions
                // fall back to the generic form.
                val remoteMessage = if (Build.VERSION.SDK_INT >= 33) {
                    intent.getParcelableExtra("extra-remote-message", RemoteMessage::class.java)
                } else {
                    intent.getParcelableExtra<RemoteMessage>("extra-remote-message")
                }
                if (remoteMessage != null) {
                    SdkLogger.logInfo("UserComActivity received remote message: ${remoteMessage.data}")
                    val payload = NotificationPayload.fromData(remoteMessage.data)
                    // A null payload means the data could not be parsed, so nothing is shown.
                    if (payload != null) {
                        NotificationPoster.show(
                            applicationContext,
                            PushMessage(remoteMessage.data)
                        )
                    }
                }
            }
        }
        // The error log includes the intent's data string and the full stack trace.
        result.exceptionOrNull()?.let {
            SdkLogger.logError("UserComActivity failed to process remote message: ${intent.dataString}\nError: ${it.stackTraceToString()}")
        }
        // Called on every path, success or failure, so the activity never stays open.
        finish()
    }
}
