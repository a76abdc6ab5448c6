/*
 * Checks the Flutter plugin side against the local server's SDK endpoints: its method channel, its
 * handling of remote messages handed over as an activity start, and its push click and swipe
 * reports. setUp starts the server, a test WorkManager on a synchronous executor, and the SDK with
 * debug off. Replies collects each channel result as a string. sent() polls the server until
 * enough events with a given name arrive, because the SDK posts them off the test thread. runWork
 * releases the enqueued PushStatusWorker entries that send click and swipe reports.
 */
package usercom.flutter.plugin

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.jalvito.user_com_flutter_sdk.UserComActivity
import com.jalvito.user_com_flutter_sdk.notification.NotificationOpenActivity
import com.jalvito.user_com_flutter_sdk.notification.PushStatusWorker
import com.user.sdk.UserSdk
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import notification.NotificationIntentHandler
import notification.PushMessage
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pl.garrono.app.MainActivity
import pushaction.ActionType
import pushaction.PushAction
import session.SessionHolder
import session.StateHolder
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class PluginJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer().start()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        UserSdk.initialize(app)
        DebugController.setDebug(false)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Results can arrive on another thread, so the blocking queue lets a test wait for them with
     * poll(timeout).
     */
    private class Replies : MethodChannel.Result, LinkedBlockingQueue<String>() {
        override fun success(result: Any?) { add("success $result") }
        override fun error(code: String, message: String?, details: Any?) { add("error $message") }
        override fun notImplemented() { add("notImplemented") }
    }

    /**
     * After about 5 s (50 × 100 ms) it gives up and returns an empty list, so a following single()
     * or last() fails instead of hanging. count lets a test wait for a second event with the same
     * name.
     */
    private fun sent(name: String, count: Int = 1): List<JsonObject> {
        repeat(50) {
            val sent = server.received("api/sdk/v1/events/").map { it.body }.filter { it["name"].asString == name }
            if (sent.size >= count) return sent
            Thread.sleep(100)
        }
        return emptyList()
    }

    private fun events(name: String) = sent(name).map { it["properties"].asJsonObject }

    private fun runWork() = WorkManager.getInstance(app).getWorkInfosByTag(PushStatusWorker::class.java.name).get()
        .filter { it.state == WorkInfo.State.ENQUEUED }
        .forEach { WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(it.id) }

    /**
     * The pairs go into a bundle for a RemoteMessage, which is passed under extra-remote-message
     * in an intent with the action the push SDK uses for other messages.
     */
    private fun receive(vararg data: Pair<String, String>) = Robolectric.buildActivity(UserComActivity::class.java,
        Intent("pl.quamerio.push.REMOTE_MESSAGE_RECEIVED")
            .putExtra("extra-remote-message", RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
    ).create().get()

    @Test
    fun channelMethodsReachTheSdkServer() {
        // Using the engine of a set-up MainActivity sends each call through the plugin as the app
        // registered it.
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine
        val replies = Replies()
        fun call(method: String, args: Any?) =
            engine.dartExecutor.invokeMethod("user_com_flutter_sdk", MethodCall(method, args), replies)
        call("initialize", null)
        // initialize replies at once, so a plain poll is enough; later calls reply off the test
        // thread and are given up to 5 s.
        assertEquals("success null", replies.poll())
        call("registerCustomer", mapOf("email" to "ann@garrono.pl"))
        assertEquals("success true", replies.poll(5, SECONDS))
        assertEquals("ann@garrono.pl", server.received("api/sdk/v1/customers/").single().body["email"].asString)
        // An empty customer map makes registration fail, and that failure arrives as the channel
        // error's message.
        call("registerCustomer", emptyMap<String, Any>())
        assertEquals("error Customer registration failed", replies.poll(5, SECONDS))
        call("sendClickEvent", mapOf("pushId" to "p7", "title" to "Sale"))
        val click = sent("push_notification_click").single()
        // The message field that was not passed is sent as an empty string.
        assertEquals(listOf("p7", "Sale", ""), listOf("push_id", "title", "message").map { click["properties"].asJsonObject[it].asString })
        assertEquals("ann@garrono.pl", click["customer"].asJsonObject["email"].asString)
        call("logout", null)
        call("sendClickEvent", mapOf("pushId" to "p8"))
        // Passing a count of 2 waits for this second click, which no longer carries a customer
        // after logout.
        assertFalse(sent("push_notification_click", 2).last().has("customer"))
        call("nope", null)
        // The queue still holds the replies not polled yet: sendClickEvent, logout and
        // sendClickEvent, then notImplemented for the unknown method.
        assertEquals(List(3) { "success null" } + "notImplemented", replies.toList())
    }

    @Test
    fun remoteMessagePostsNotificationOnlyForPayload() {
        // Data with only a title posts nothing, and the activity still finishes.
        assertTrue(receive("title" to "Hello").isFinishing)
        assertTrue(notifications.isEmpty())
        assertTrue(receive("id" to "p1", "type" to "1", "title" to "Hello", "message" to "World").isFinishing)
        val posted = notifications.single()
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("World", posted.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())
        assertEquals(listOf("Open", "Share"), posted.actions.map { it.title.toString() })
    }

    @Test
    fun tapReportsClickAndOpensLinkSwipeReportsSwipe() {
        receive("id" to "p2", "type" to "1", "title" to "T", "message" to "M", "link" to "www.garrono.pl")
        val posted = notifications.single()
        val open = Robolectric.buildActivity(NotificationOpenActivity::class.java, shadowOf(posted.contentIntent).savedIntent).create().get()
        assertTrue(open.isFinishing)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://www.garrono.pl", opened.action to opened.dataString)
        runWork()
        assertEquals("p2", events("push_notification_click").single()["push_id"].asString)

        posted.deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        // Dismissal starts no activity; it only queues the swipe report.
        assertNull(shadowOf(app).nextStartedActivity)
        runWork()
        assertEquals("M", events("push_notification_swipe").single()["message"].asString)
    }

    @Test
    fun swipeInAProcessWhereNothingInitialisedTheSdkIsReported() {
        receive("id" to "p4", "type" to "1", "title" to "T", "message" to "M")
        // Clearing UserSdk's instance leaves the SDK uninitialized when the delete intent arrives,
        // yet the swipe is still reported.
        UserSdk::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) // a new process
        notifications.single().deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        runWork()
        assertEquals("p4", events("push_notification_swipe").single()["push_id"].asString)
    }

    @Test
    fun linkDecidesWhatTheTapOpens() {
        // With no link, or the link "None", the tap launches MainActivity. Any other link is
        // opened as it stands.
        for ((link, target) in listOf(null to MainActivity::class.java.name, "None" to MainActivity::class.java.name,
                "https://garrono.pl/a" to "https://garrono.pl/a", "garrono://item/1" to "garrono://item/1")) {
            val message = PushMessage(listOfNotNull("id" to "p3", link?.let { "link" to it }).toMap())
            val tap = NotificationIntentHandler.createActionPendingIntent(app, message, 1, null)
            getSdkProvider().getSdk().handleIntent(app, shadowOf(tap).savedIntent)
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(link, target, opened.dataString ?: opened.component!!.className)
        }
    }

    @Test
    fun appStartHandlesThePushIdOnce() {
        // Handling an OPEN_APP action for p9 starts the launch intent, which MainActivity is then
        // given.
        SessionHolder(StateHolder()).handle(app, PushAction(ActionType.OPEN_APP, null), PushMessage(mapOf("id" to "p9")))
        val launch = shadowOf(app).nextStartedActivity
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val replies = Replies()
        // setDebug true makes the plugin log under UserComFlutterSdk, and those log lines are
        // counted below.
        controller.get().flutterEngine.dartExecutor.invokeMethod("user_com_flutter_sdk", MethodCall("setDebug", true), replies)
        controller.get().intent = launch
        // Two pause/resume cycles log "opened from push" only once, because the first resume
        // handles the push id and removes its extra.
        repeat(2) { controller.pause().resume() }
        assertEquals(1, ShadowLog.getLogsForTag("UserComFlutterSdk").count { it.msg == "App opened from push message p9" })
        assertFalse(launch.hasExtra("com.jalvito.user_com_flutter_sdk.notification.extra-push-id"))
    }
}
