/*
 * Feeds data maps to the push SDK's messaging service under Robolectric and checks what each push
 * leads to: a notification or an in-app dialog, broadcasts, started activities and delivery-status
 * reports. setUp initializes the SDK with the Application and installs a test WorkManager that
 * runs on a synchronous executor. It also starts two local servers, one for the SDK's API and one
 * that serves images. The helpers put the app in the background or into a new foreground period,
 * deliver a push and drain the main looper, and release queued workers through the test driver.
 */
package pl.quamerio.push.fcm

import action.ActionIntent
import action.ActionType
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentCallbacks2
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.di.AppComponentsHolder
import app.push.DeliveryStatus
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import inapp.InAppDialogPresenter
import inapp.InAppPresenter
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.garrono.app.MainActivity
import pl.quamerio.push.service.PushStatusWorker
import push.PushMessage
import quamerio.QuamerioInitializer
import standin.StandInServer
import java.net.InetAddress
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class PushReceiveTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This getter reads the list again on each access, so after a tap or a cancel it shows the
     * current state.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private val server = StandInServer()
    private val images = MockWebServer()
    /**
     * These are the bytes the image server returns when a push's big_image_url is fetched.
     */
    private val png = Base64.getDecoder()
        .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

    @Before
    fun setUp() {
        // As QuamerioProvider does at app start, with the Application as its context.
        QuamerioInitializer.initialize(app)
        // With a synchronous executor, work that the test driver releases has finished by the time
        // setAllConstraintsMet returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        server.start()
        images.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() {
        server.shutdown()
        images.shutdown()
        // Puts back the default dialog presenter, so a handler registered by one test does not
        // carry over to later tests.
        AppComponentsHolder.components.inAppPushManager.register(InAppDialogPresenter())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * With an empty process list the app treats itself as in the background, so pushes become
     * notifications rather than dialogs.
     */
    private fun background() = shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())

    // A new foreground period: the first resumed activity is tracked by the in-app manager.
    private fun trackActivity() {
        // Hiding the UI closes the period already running. Without this, a second trackActivity in
        // the same test would resume into that period, and its activity would not count as the
        // first.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        Robolectric.buildActivity(Activity::class.java).setup()
    }

    private fun deliver(vararg data: Pair<String, String>) {
        // Each pair becomes a string extra, and the messaging service turns the extras into the
        // remote message's data map.
        val intent = Intent().apply { data.forEach { putExtra(it.first, it.second) } }
        Robolectric.buildService(QuamerioFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
        // Idling runs the notifications, dialogs and activity starts the service queued on the
        // main looper before anything is asserted.
        idle()
    }

    private fun work(worker: Class<*>) = WorkManager.getInstance(app).getWorkInfosByTag(worker.name).get()

    /**
     * Only ENQUEUED entries are released, so workers that already finished are skipped on later
     * calls.
     */
    private fun runWork(worker: Class<*>) = work(worker).filter { it.state == WorkInfo.State.ENQUEUED }
        .forEach { WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(it.id) }

    // Runs the queued status reports and gives what the push server received.
    private fun statuses(): Set<String> {
        runWork(PushStatusWorker::class.java)
        // The server keeps every call, so each statuses() returns all reports so far, and toSet
        // merges duplicates. A missing action_id or details prints as null, so a plain receipt
        // reads "RECEIVED null null".
        return server.received("statuses/").map { it.body }
            .map { "${it["status"].asString} ${it["action_id"]?.asString} ${it["details"]?.asString}" }.toSet()
    }

    private fun open(pendingIntent: PendingIntent) =
        Robolectric.buildActivity(NotificationOpenActivity::class.java, shadowOf(pendingIntent).savedIntent).setup()

    /**
     * Pops the next started activity intent, or null when none is left.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun backgroundPushPostsNotificationReportsAndBroadcasts() {
        background()
        images.enqueue(MockResponse().setBody(Buffer().write(png)))
        deliver(
            "push_id" to "p1", "title" to "T", "message" to "M", "big_image_url" to images.url("/a.png").toString(),
            "action_buttons" to """[{"title_key":"open_app","action":{"type":"url","link":"https://e.x/b"}},{"icon":"x"}]"""
        )
        val n = notifications.single()
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("M", n.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE))
        assertEquals(1, images.requestCount)
        assertEquals(0xFF1E6FD9.toInt(), n.color)
        assertEquals("Open", n.actions.single().title)
        assertEquals(setOf("RECEIVED null null"), statuses())
        val broadcast = shadowOf(app).broadcastIntents.single { it.action == "pl.quamerio.push.fcm.PUSH_ACTION" }
        assertTrue(broadcast.getStringExtra("pl.quamerio.push.fcm.EXTRA_PUSH_MESSAGE")!!.contains("\"p1\""))
    }

    @Test
    fun otherMessagesGoToThePluginAndOnesWithoutPushIdAreDropped() {
        deliver("id" to "9", "message" to "hello")
        val other = nextStarted()
        assertEquals("pl.quamerio.push.REMOTE_MESSAGE_RECEIVED", other.action)
        assertEquals(app.packageName, other.`package`)
        assertNotEquals(0, other.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals("hello", other.getParcelableExtra<RemoteMessage>("extra-remote-message")!!.data["message"])

        deliver("push_id" to " ", "title" to "x")
        assertNull(nextStarted())
        assertTrue(notifications.isEmpty())
        assertTrue(shadowOf(app).broadcastIntents.isEmpty())
    }

    @Test
    fun foregroundPushShowsDialogWhoseButtonAndCancelReportAndRun() {
        trackActivity()
        deliver(
            "push_id" to "p2", "title" to "Hi",
            "buttons" to """[{"text":"No"},{"text":"Go","action":{"id":"g","type":"DEEPLINK","link":"garrono://offers"}}]"""
        )
        assertTrue(notifications.isEmpty())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Go", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The click only starts NotificationOpenActivity, and starting that activity is what runs
        // the deeplink.
        Robolectric.buildActivity(NotificationOpenActivity::class.java, nextStarted()).setup()
        val link = nextStarted()
        assertEquals(Uri.parse("garrono://offers"), link.data)
        assertEquals(app.packageName, link.`package`)

        deliver("push_id" to "p3", "message" to "plain")
        ShadowDialog.getLatestDialog().cancel()
        idle()
        // Both pushes were received, yet RECEIVED appears once because the set merges the two
        // identical strings.
        assertEquals(setOf("RECEIVED null null", "REACTED_ON g null", "REACTED_ON null DIALOG_DISMISS_ACTION"), statuses())
    }

    @Test
    fun notificationTapButtonAndDismissalReportAndRunActions() {
        background()
        deliver(
            "push_id" to "p4", "action" to """{"id":"t","type":"url","link":"https://e.x/t"}""",
            "action_buttons" to """[{"title_key":"Web","action":{"id":"w","type":"webview","link":"https://e.x/w"}}]"""
        )
        val n = notifications.single()
        // A tap runs the push's own url action and removes the notification.
        open(n.contentIntent)
        assertEquals(Uri.parse("https://e.x/t"), nextStarted().data)
        assertTrue(notifications.isEmpty())

        // The WEBVIEW button reaches the app's launch activity, which runs it once.
        open(n.actions.single().actionIntent)
        val launch = nextStarted()
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertEquals(Uri.parse("https://e.x/w"), nextStarted().data)
        // MainActivity drops the action extra after running it, so the same intent does not run it
        // again.
        assertFalse(main.intent.hasExtra("pl.quamerio.push.fcm.extra-action"))

        // The delete intent is the one sent when the notification is dismissed, and it queues the
        // dismissal report.
        n.deleteIntent.send()
        idle()
        assertEquals(
            setOf("RECEIVED null null", "REACTED_ON t null", "REACTED_ON w null", "REACTED_ON null NOTIFICATION_DISMISS_ACTION"),
            statuses()
        )

        // An action that can't be parsed opens the app.
        deliver("push_id" to "p5", "action" to """{"type":"teleport"}""")
        open(notifications.single().contentIntent)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun downloadWorkerShowsAgainOnlyVisiblePushesWithoutQueuingItself() {
        background()
        repeat(3) { images.enqueue(MockResponse().setResponseCode(500)) }
        val url = images.url("/b.png").toString()
        deliver("push_id" to "kept", "big_text" to "long text", "big_image_url" to url)
        assertEquals("long text", notifications.single().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        deliver("push_id" to "gone", "big_image_url" to url)
        // Notification ids are push_id.hashCode(), so this removes "gone" and leaves "kept" as the
        // only active notification.
        app.getSystemService(NotificationManager::class.java).cancel("gone".hashCode())
        assertEquals(2, images.requestCount)

        runWork(NotificationDataDownloadWorker::class.java)
        // Only the visible push was shown again (its image tried again), and no worker was queued.
        assertEquals(3, images.requestCount)
        assertEquals(listOf("kept".hashCode()), shadowOf(app.getSystemService(NotificationManager::class.java)).activeNotifications.map { it.id })
        assertEquals(2, work(NotificationDataDownloadWorker::class.java).size)
    }

    @Test
    fun registeredPresenterGetsAlertsAndExpiredAlertsCloseOnTracking() {
        trackActivity()
        deliver("push_id" to "old", "expires_at" to "1")
        deliver("push_id" to "new", "expires_at" to "${System.currentTimeMillis() / 1000 + 3600}")
        // The shown dialogs come in delivery order: "old" first, then "new".
        val (expired, live) = ShadowDialog.getShownDialogs()
        trackActivity()
        assertFalse(expired.isShowing)
        assertTrue(live.isShowing)

        val shown = mutableListOf<String>()
        QuamerioInitializer.registerInAppPushHandler(object : InAppPresenter {
            override fun showPushAlert(activity: Activity, pushMessage: PushMessage) { shown += pushMessage.pushId }
            override fun showPendingAlerts(activity: Activity) { shown += "pending" }
        })
        trackActivity()
        deliver("push_id" to "p6")
        assertEquals(listOf("pending", "p6"), shown)
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun statusWorkerPostsDeliveryStatusUnderItsPush() {
        // The status is enqueued directly, without a push. The occurred_at seconds pass through
        // unchanged, and the push id "push/7" is percent-encoded in the URL path as push%2F7.
        PushStatusWorker.enqueue(app, "push/7", DeliveryStatus.DeliveryState.REACTED_ON, 1700000000L, ActionIntent("a", ActionType.URL, null), "d")
        assertEquals(setOf("REACTED_ON a d"), statuses())
        val (_, path, _, body) = server.received("statuses/").single()
        assertTrue(path.endsWith("/statuses/push%2F7/"))
        // The report's registration_id is the current Firebase Messaging token.
        assertEquals(FirebaseMessaging.getInstance().token.result, body["registration_id"].asString)
        assertEquals(1700000000L, body["occurred_at"].asLong)
        assertEquals("ANDROID", body["type"].asString)
    }
}
