/*
 * Fetches the current Firebase Cloud Messaging registration token, suspending until the Firebase
 * task completes. An empty token, an uninitialized Firebase instance or an I/O failure is logged
 * and turned into null, so callers only need a null check.
 */
package quamerio.push

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await
import quamerio.AppLogger
import java.io.IOException

object FirebaseTokenProvider {

    suspend fun getFcmToken(): String? {
        return try {
            // await() suspends the coroutine until the task finishes. A null or empty token gives
            // null rather than an empty string.
            FirebaseMessaging.getInstance().token.await().let {
                if (!it.isNullOrEmpty()) {
                    AppLogger.logInfo("FCM token: $it")
                    it
                } else {
                    AppLogger.logError("Token cannot be fetched")
                    null
                }
            }
        } catch (e: IllegalStateException) { /* Firebase has not been initialized */
            AppLogger.logError("Firebase has not been initialized - use official docs to configure -> https://firebase.google.com/docs/android/setup")
            null
        } catch (e: IOException) { /* failed or interrupted I/O operation */
            AppLogger.logError("Token cannot be fetched due to failed or interrupted I/O operation")
            null
        }
    }
}
