/*
 * Runs UserSdk against a local StandInServer and checks what reaches it. The in-app dialog shown
 * by InAppActivity is checked for its content and where its buttons lead. The test also checks the
 * impression and click events the dialog tracks, and the properties of predefined events. Each
 * test starts the server and initializes the SDK, then shuts the server down. Because events
 * arrive asynchronously, sent polls the server's recorded event posts. clickThrough opens the
 * activity, checks the dialog, taps the positive button and returns the finishing activity so
 * tests can read what it started.
 */
package com.user.sdk

import android.app.AlertDialog
import android.content.DialogInterface.*
import android.content.Intent
import android.content.pm.*
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import com.user.sdk.events.predefined.*
import com.user.sdk.presentation.InAppActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = StandInServer()
    /**
     * Lets tests register which activities or services resolve an intent.
     */
    private val packages = shadowOf(context.packageManager)

    @Before
    fun setUp() {
        server.start()
        UserSdk.initialize(context)
    }

    @After
    fun tearDown() = server.shutdown()

    /** name -> properties (as strings) of the events the server got, once there are [count] (or after 5 s). */
    private fun sent(count: Int = 1): Map<String, Map<String, String>> {
        var events = emptyMap<String, Map<String, String>>()
        // Polls up to 50 times, 100 ms apart (about 5 s), and returns whatever arrived even if
        // that is fewer than count.
        for (i in 1..50) {
            // Events are keyed by name, so a later event with the same name replaces an earlier
            // one, and each property value is read as a string.
            events = server.received("api/sdk/v1/events/").associate {
                it.body["name"].asString to it.body["properties"].asJsonObject.asMap().mapValues { (_, v) -> v.asString }
            }
            if (events.size >= count) break
            Thread.sleep(100)
        }
        return events
    }

    private fun clickThrough(url: String?): InAppActivity {
        val intent = InAppActivity.createIntent(context, "42", "Title", "Msg", "Open", url)
        val activity = Robolectric.buildActivity(InAppActivity::class.java, intent).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Title", shadowOf(dialog).title)
        assertEquals("Msg", shadowOf(dialog).message)
        // The negative button is visible when there is a link and hidden when there is none.
        assertEquals(url != null, dialog.getButton(BUTTON_NEGATIVE).visibility == View.VISIBLE)
        dialog.getButton(BUTTON_POSITIVE).performClick()
        // Runs work posted by the click before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // With a link, a click event follows the impression, so two events are awaited; without
        // one, only the impression.
        assertEquals(mapOf("id" to "42"), sent(if (url != null) 2 else 1)["notification_impression"])
        return activity
    }

    @Test
    fun inAppLinkOpensInBrowserAndClickIsTracked() {
        val url = "https://example.com/a"
        // Registering a browser lets the VIEW intent resolve; with no custom-tabs service
        // installed, the link opens as a plain VIEW intent without a session extra.
        packages.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "b"; name = "b.Browser" } })
        val opened = shadowOf(clickThrough(url)).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(url, opened.dataString)
        assertFalse(opened.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertEquals(mapOf("id" to "42"), sent(2)["notification_click"])
    }

    @Test
    fun inAppLinkOpensInCustomTabsWhenAServiceIsInstalled() {
        // Once a service answers the custom-tabs action, the opened intent carries the custom-tabs
        // session extra.
        packages.addResolveInfoForIntent(Intent("android.support.customtabs.action.CustomTabsService"),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "b"; name = "b.Tabs" } })
        assertTrue(shadowOf(clickThrough("https://example.com/c")).nextStartedActivity.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun inAppButtonWithoutLinkOnlyDismisses() {
        assertNull(shadowOf(clickThrough(null)).nextStartedActivity)
        // Gives a click event, if one were sent, time to arrive before its absence is checked.
        Thread.sleep(300)
        assertNull(sent()["notification_click"])
    }

    @Test
    fun predefinedEventsAreSentWithTheirProperties() {
        // With build tags set to test-keys, the device reports is_root as true below.
        ShadowBuild.setTags("test-keys")
        val device = DeviceInformation("fcm-1")
        val screen = ScreenProperties(context)
        assertEquals(9, device.properties.size)
        assertEquals(true, device.properties["is_root"])
        assertTrue(screen.properties["screen_width"] as Int > 0)
        UserSdk.getInstance().track(device)
        UserSdk.getInstance().track(screen)
        val sent = sent(2)
        // The server sees each value as a string, so the expected properties are turned into
        // strings too.
        assertEquals(device.properties.mapValues { it.value.toString() }, sent["DeviceInformation"])
        assertEquals(screen.properties.mapValues { it.value.toString() }, sent["screen_properties"])
    }
}
