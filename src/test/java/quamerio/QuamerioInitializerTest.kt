/*
 * Checks the SDK's start-up and its per-foreground-period work. Each test gets a new Application,
 * and QuamerioProvider is attached to it. The first test reads the pending jobs with ids 2000 and
 * 3000: start-up creates the push channel and queues 2000. After that, each period ended by
 * TRIM_MEMORY_UI_HIDDEN queues 2000 and 3000 on its first resumed activity only. The second test
 * passes initialize a debuggable context that hides one string resource, and expects a false
 * result plus one logged error when the hidden resource is the secret.
 */
package quamerio

import android.app.Activity
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.ComponentCallbacks2
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.res.Resources
import androidx.core.app.JobIntentService
import channels.NotificationChannels
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import pl.quamerio.push.provider.QuamerioProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class QuamerioInitializerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val jobs = app.getSystemService(JobScheduler::class.java)
    /**
     * Only these two ids are kept, sorted, so other jobs the app schedules do not affect the
     * checks.
     */
    private fun pendingPushJobs() = jobs.allPendingJobs.map { it.id }.filter { it == 2000 || it == 3000 }.sorted()

    // Android starts the provider with the app, the Application as its context; Robolectric leaves it to the test.
    @Before
    fun startApp() {
        // JobIntentService keeps the JobScheduler of the first app it met; each test has a new app.
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // This must come after the clearing above, so the provider's queued work reaches this
        // test's JobScheduler.
        QuamerioProvider().attachInfo(RuntimeEnvironment.getApplication(), null)
    }

    @Test
    fun startUpRegistersCallbacksThatStartWorkOncePerForegroundPeriod() {
        // Start-up made the channel and queued the start-up registration.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(NotificationChannels.PUSH_CHANNEL_ID))
        assertEquals(listOf(2000), pendingPushJobs())
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        // Clears the start-up job so that only jobs from the next activity are counted.
        jobs.cancelAll()

        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(listOf(2000, 3000), pendingPushJobs())
        jobs.cancelAll()
        // A second activity in the same period queues nothing.
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(listOf<Int>(), pendingPushJobs())

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(listOf(2000, 3000), pendingPushJobs())
    }

    @Test
    fun missingSettingIsLoggedAndFailsStartUp() {
        // "none" names no resource, so nothing is hidden and start-up succeeds.
        assertTrue(QuamerioInitializer.initialize(settingsWithout("none")))
        assertFalse(QuamerioInitializer.initialize(settingsWithout("quamerio_secret")))
        val errors = ShadowLog.getLogsForTag("QuamerioApp").filter { it.type == android.util.Log.ERROR }.map { it.msg }
        assertEquals(listOf("Quamerio secret has not been provided"), errors)
    }

    // The app's own settings, debuggable (so errors are logged), with one string resource missing.
    private fun settingsWithout(missing: String) = object : ContextWrapper(app) {
        private val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            // getIdentifier returns 0 when a resource is not found, so returning 0 makes the named
            // resource look missing.
            override fun getIdentifier(name: String, defType: String?, defPackage: String?) =
                if (name == missing) 0 else super.getIdentifier(name, defType, defPackage)
        }
        override fun getResources() = res
        // Copies the app's ApplicationInfo before adding FLAG_DEBUGGABLE, so the real info stays
        // as it is.
        override fun getApplicationInfo() = ApplicationInfo(app.applicationInfo).apply { flags = flags or ApplicationInfo.FLAG_DEBUGGABLE }
    }
}
