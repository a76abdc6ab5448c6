/*
 * Checks that the providers declared in the manifest are enough to make WorkManager usable when a
 * push arrives while the app is in the background. The test installs every manifest provider and
 * empties the running-process list, so the app does not see itself in the foreground. It then
 * delivers a push through the messaging service and expects one posted notification and at least
 * one PushStatusWorker entry under its class-name tag.
 */
package pl.garrono.app

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Intent
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.quamerio.push.fcm.QuamerioFirebaseMessagingService
import pl.quamerio.push.service.PushStatusWorker

@RunWith(RobolectricTestRunner::class)
class ManifestStartTest {

    @Test
    fun manifestProvidersStartWorkManagerForABackgroundPush() {
        val app = RuntimeEnvironment.getApplication()
        // This must run before installProviders, so that getInstance below returns the WorkManager
        // the providers set up.
        WorkManagerImpl.setDelegate(null) // another test class's test WorkManager
        AppStart.installProviders()
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())

        val intent = Intent().putExtra("push_id", "p1").putExtra("title", "T").putExtra("message", "M")
        Robolectric.buildService(QuamerioFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)

        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag(PushStatusWorker::class.java.name).get().isNotEmpty())
        WorkManager.getInstance(app).cancelAllWork().result.get() // so that no report reaches a later test's server
    }
}
