package pl.garrono.app

import android.app.job.JobScheduler
import android.content.Intent
import android.util.Log
import android.content.ContentProvider
import android.content.pm.PackageManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import standin.StandInServer

/**
 * The start (README): runs the app as Android would, under Robolectric, beside the stand-in server.
 * Robolectric creates the Application from the manifest; this does the rest of the host's part:
 * installs the content providers that the manifest declares (QuamerioProvider, and androidx.startup's
 * that starts WorkManager), launches and resumes MainActivity, and runs the jobs the app
 * scheduled, as the JobScheduler would. It prints what the app logged and what the server received.
 * Not a test (surefire doesn't pick it up by name): `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        ShadowLog.stream = System.out
        val server = StandInServer().start()
        val app = RuntimeEnvironment.getApplication()
        installProviders()

        Log.i("AppStart", "launching MainActivity")
        Robolectric.buildActivity(MainActivity::class.java).setup()

        val scheduler = app.getSystemService(JobScheduler::class.java)
        for (job in scheduler.allPendingJobs.sortedBy { it.id }) {
            Log.i("AppStart", "running job ${job.id}: ${job.service.className}")
            val service = Robolectric.setupService(Class.forName(job.service.className) as Class<android.app.Service>)
            service.javaClass.getDeclaredMethod("onHandleWork", Intent::class.java)
                .apply { isAccessible = true }
                .invoke(service, Intent().setComponent(job.service))
            scheduler.cancel(job.id)
        }

        for (path in listOf("devices/", "events/", "statuses/")) {
            println("[start] server received ${server.received(path).size} call(s) on $path")
        }
        server.shutdown()
    }

    companion object {
        /** As Android's ActivityThread does before the app runs: every provider of the manifest, with its info. */
        fun installProviders() {
            val app = RuntimeEnvironment.getApplication()
            val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
            for (provider in info.providers.orEmpty()) {
                (Class.forName(provider.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(app, provider)
            }
        }
    }
}
