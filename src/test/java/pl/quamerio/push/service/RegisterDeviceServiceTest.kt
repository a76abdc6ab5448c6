/*
 * Checks when RegisterDeviceService posts a device registration and what it saves. Each register()
 * runs onHandleWork by reflection with the force extra. A registration is posted when forced, when
 * no token is saved yet, when the saved token differs from the Firebase token, or when the saved
 * version code differs from the current one. On success the token and version code are saved and a
 * registered broadcast carries the token. With no server running, the second test expects nothing
 * saved and nothing broadcast.
 */
package pl.quamerio.push.service

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Before
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import pl.quamerio.push.provider.QuamerioProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.LongPreferences
import standin.StandInServer
import tokens.PushPreferences

@RunWith(RobolectricTestRunner::class)
class RegisterDeviceServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private var server: StandInServer? = null

    // Android starts the provider with the app, the Application as its context; Robolectric leaves it to the test.
    @Before
    fun startApp() { QuamerioProvider().attachInfo(RuntimeEnvironment.getApplication(), null) }

    @After
    fun stopServer() { server?.shutdown() }

    private fun register(force: Boolean = false) {
        val service = Robolectric.setupService(RegisterDeviceService::class.java)
        RegisterDeviceService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }
            .invoke(service, Intent().putExtra("pl.quamerio.push.service.EXTRA-FORCE", force))
    }

    private fun registered() = shadowOf(app).broadcastIntents.filter { it.action == "pl.quamerio.push.ACTION_DEVICE_REGISTERED" }

    @Test
    fun registersOnlyWhenForcedOrTokenOrVersionChanged() {
        val stand = StandInServer().start().also { server = it }
        fun devices() = stand.received("devices/")
        val token = FirebaseMessaging.getInstance().token.result
        register()
        val first = devices().single().body
        assertEquals(token, first["registration_id"].asString)
        assertEquals("garrono-app", first["app_id"].asString)
        assertFalse(first.has("old_registration_id"))
        assertEquals(token, PushPreferences.getToken())
        // The current version code is 1, so setting the saved value to 0 below makes the next call
        // register again.
        assertEquals(1L, LongPreferences.getLongValue("prefs-key-last-version-code"))
        assertEquals(token, registered().single().getStringExtra("pl.quamerio.push.EXTRA_REGISTERED_TOKEN"))

        // With nothing changed since the first call, this call posts nothing.
        register()
        assertEquals(1, devices().size)
        register(force = true)
        assertEquals(2, devices().size)
        LongPreferences.putLongValue("prefs-key-last-version-code", 0L)
        register()
        assertEquals(3, devices().size)

        // A saved token that differs from Firebase's is sent as old_registration_id in the fourth
        // call (index 3), and the Firebase token then replaces it.
        PushPreferences.saveToken("old-token")
        register()
        assertEquals("old-token", devices()[3].body["old_registration_id"].asString)
        assertEquals(token, PushPreferences.getToken())
    }

    @Test
    fun failedRegistrationSavesNothing() {
        register()
        assertNull(PushPreferences.getToken())
        assertNull(LongPreferences.getLongValue("prefs-key-last-version-code"))
        assertTrue(registered().isEmpty())
    }
}
