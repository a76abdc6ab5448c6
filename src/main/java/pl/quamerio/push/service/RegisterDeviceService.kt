/*
 * Fetches the current FCM token and registers it through AppComponentsImpl.clock, running as a
 * JobIntentService job. Registration happens when the token is new, the app version code changed,
 * no version code was stored yet, or the caller forced it. On success the token and version code
 * are saved to preferences, and the token is broadcast. On failure only an error is logged, so
 * nothing is saved and a later run tries again.
 */
package pl.quamerio.push.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import quamerio.AppLogger
import app.di.AppComponentsImpl
import kotlinx.coroutines.runBlocking
import app.push.Device
import prefs.LongPreferences
import quamerio.push.FirebaseTokenProvider
import quamerio.push.InstallIdStore
import quamerio.push.PushConfig
import tokens.PushPreferences
import app.util.getVersionCode

/**
 * Register current device.
 * If the token hasn't changed and the version code is the same as at the last registration, the registration is skipped.
 * It's still possible to force the registration by passing the force argument of [enqueue].
 */
class RegisterDeviceService : JobIntentService() {

    /**
     * setPackage limits the broadcast to receivers in this app's own package.
     */
    private fun broadcastRegisteredToken(token: String) {
        val intent = Intent()
        intent.action = "pl.quamerio.push.ACTION_DEVICE_REGISTERED"
        intent.setPackage(packageName)
        intent.putExtra("pl.quamerio.push.EXTRA_REGISTERED_TOKEN", token)
        sendBroadcast(intent)
    }

    override fun onHandleWork(intent: Intent) {
        // Defaults to false when the intent carries no force extra.
        val force = intent.getBooleanExtra(EXTRA_FORCE, false)
        runBlocking {
            val versionCode = applicationContext.getVersionCode()
            val lastVersionCode = LongPreferences.getLongValue(KEY_LAST_VERSION_CODE)
            val appId = PushConfig.appId
            val newTokenObtained = FirebaseTokenProvider.getFcmToken()
            val currentlyRegisteredToken = PushPreferences.getToken()

            // The token counts as changed only if one was obtained and it differs from the saved
            // token.
            val tokenChanged = newTokenObtained != null && !PushPreferences.isSavedToken(newTokenObtained)

            // For example, with the same token, stored version 41 and current version 42, the
            // device registers. With the same token and version and no force, it skips. Without
            // any token, nothing happens.
            if (newTokenObtained != null &&
                (tokenChanged || force || lastVersionCode == null || versionCode != lastVersionCode)) {

                val device = Device(
                    registrationId = newTokenObtained,
                    appId = appId,
                    userId = InstallIdStore.getInstallId(applicationContext)
                )

                // When an earlier non-empty token differs from the new one, the old token is
                // attached to the device.
                if (!currentlyRegisteredToken.isNullOrEmpty() && newTokenObtained != currentlyRegisteredToken) {
                    device.setOldRegistrationId(currentlyRegisteredToken)
                }

                val result = AppComponentsImpl.clock.register(device)

                if (result.isSuccessful) {
                    PushPreferences.saveToken(newTokenObtained)
                    LongPreferences.putLongValue(KEY_LAST_VERSION_CODE, applicationContext.getVersionCode())
                    broadcastRegisteredToken(newTokenObtained)
                } else {
                    AppLogger.logError("Device cannot be registered, please check your connection and credential keys")
                }
            }
        }
    }

    companion object {
        /**
         * Job id passed to enqueueWork; EventsService uses 3000.
         */
        private const val JOB_ID: Int = 2000
        private const val EXTRA_FORCE = "pl.quamerio.push.service.EXTRA-FORCE"
        private const val KEY_LAST_VERSION_CODE = "prefs-key-last-version-code"

        /**
         * Passing force as true registers even when the token and version code are unchanged.
         */
        fun enqueue(context: Context, force: Boolean = false) {
            val workIntent: Intent = Intent(context, RegisterDeviceService::class.java)
                .putExtra(EXTRA_FORCE, force)
            enqueueWork(context, RegisterDeviceService::class.java, JOB_ID, workIntent)
        }
    }
}
