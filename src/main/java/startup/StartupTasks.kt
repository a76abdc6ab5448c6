package startup

import android.content.Context
import pl.quamerio.push.service.RegisterDeviceService

/**
 * Work done once the module is configured: the start-up device registration (skipped by the
 * service when nothing changed), so a process started without UI is registered too.
 */
internal object StartupTasks {

    fun start(context: Context) {
        RegisterDeviceService.enqueue(context)
    }
}
