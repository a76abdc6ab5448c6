/*
 * Drives NotificationHandler.handleMessage with data maps under Robolectric, faking whether the
 * app process is in the foreground. Afterwards the test checks the notifications posted and the
 * activities started. Type 1 in the background posts a banner on the handler's channel, which
 * opens its link when one is given. Type 4 in the foreground starts InAppActivity carrying the
 * message fields. Other combinations show nothing, and incomplete data throws.
 */
package app.notify

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.ActivityManager.RunningAppProcessInfo.*
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.user.sdk.presentation.InAppActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationHandlerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val handler = NotificationHandler.getInstance()
    private val manager = context.getSystemService(NotificationManager::class.java)
    /**
     * The shadow manager exposes every notification posted so far.
     */
    private val notifications = shadowOf(manager)

    /**
     * Makes the app's only running process foreground or cached, so the handler sees the app as in
     * or out of the foreground. It then idles the main looper so work posted by the handler runs
     * before the checks.
     */
    private fun handle(foreground: Boolean, vararg data: Pair<String, String>) {
        val process = RunningAppProcessInfo(context.packageName, 1, null)
        process.importance = if (foreground) IMPORTANCE_FOREGROUND else IMPORTANCE_CACHED
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        handler.handleMessage(context, mapOf(*data))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun backgroundBannerOnChannelOpensItsLink() {
        handler.createChannel(context)
        assertNotNull(manager.getNotificationChannel("userComNotificationChannel"))
        handle(false, "id" to "7", "type" to "1", "title" to "Hi", "message" to "Body", "link" to "https://example.com/a")
        handle(false, "id" to "8", "type" to "1", "title" to "Plain", "message" to "No link")
        // Sorting by title puts "Hi" before "Plain", so the destructuring yields the linked
        // notification first.
        val (linked, plain) = notifications.allNotifications.sortedBy { it.extras.getString(Notification.EXTRA_TITLE) }
        assertEquals("userComNotificationChannel", linked.channelId)
        assertEquals("Body", linked.extras.getString(Notification.EXTRA_TEXT))
        // The saved intent is the one a tap on the notification fires.
        val tap = shadowOf(linked.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, tap.action)
        assertEquals("https://example.com/a", tap.dataString)
        assertEquals("Plain", plain.extras.getString(Notification.EXTRA_TITLE))
        // Without a link the banner still shows but has no tap action.
        assertNull(plain.contentIntent)
    }

    @Test
    fun foregroundDialogStartsInAppActivity() {
        handle(true, "id" to "9", "type" to "4", "title" to "T", "message" to "M",
            "action_button_title" to "Go", "action_button_link" to "https://example.com/b")
        val started = shadowOf(context).nextStartedActivity
        assertEquals(InAppActivity::class.java.name, started.component!!.className)
        // The activity is started from the application context, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertNotEquals(0, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals(listOf("9", "T", "M", "Go", "https://example.com/b"),
            listOf("extraId", "extraTitle", "extraMessage", "extraBtnName", "extraBtnUrl").map { started.getStringExtra(it) })
    }

    @Test
    fun otherTypesAndStatesShowNothing() {
        // Type 1 shows only in the background, type 4 only in the foreground, and type 2 shows in
        // neither state.
        handle(true, "id" to "1", "type" to "1")
        handle(false, "id" to "2", "type" to "4")
        handle(false, "id" to "3", "type" to "2")
        assertTrue(notifications.allNotifications.isEmpty())
        assertNull(shadowOf(context).nextStartedActivity)
    }

    @Test
    fun dataWithoutPayloadThrows() {
        // A missing id, a non-numeric type or a missing type each end in NullPointerException
        // rather than being ignored.
        for (data in listOf(mapOf("type" to "1"), mapOf("id" to "1", "type" to "x"), mapOf("id" to "1")))
            assertThrows(NullPointerException::class.java) { handler.handleMessage(context, data) }
    }
}
