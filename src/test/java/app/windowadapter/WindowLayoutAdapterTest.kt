/*
 * Gives WindowLayoutAdapter a tracker whose layout flow the test controls. Checks that a listener
 * receives each emitted WindowLayoutInfo on the executor it was registered with, and receives
 * nothing once removed.
 */
package app.windowadapter

import android.app.Activity
import androidx.core.util.Consumer
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import java.util.concurrent.Executor
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WindowLayoutAdapterTest {
    @Test
    fun listenerGetsLayoutInfosOnItsExecutorUntilRemoved() {
        // The extra buffer lets tryEmit succeed without suspending.
        val infos = MutableSharedFlow<WindowLayoutInfo>(extraBufferCapacity = 4)
        val adapter = WindowLayoutAdapter(object : WindowInfoTracker {
            override fun windowLayoutInfo(activity: Activity) = infos
        })
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        var onExecutor = false
        // The flag is true only while this executor runs a task, so each delivery records whether
        // it came through this executor.
        val executor = Executor { onExecutor = true; it.run(); onExecutor = false }
        val received = mutableListOf<Any>()
        val listener = Consumer<WindowLayoutInfo> { received += it to onExecutor }

        adapter.addLayoutInfoListener(activity, executor, listener)
        // Registering the same listener again adds no second delivery, so one info arrives, on the
        // first executor.
        adapter.addLayoutInfoListener(activity, Executor { it.run() }, listener)
        val info = WindowLayoutInfo(emptyList())
        infos.tryEmit(info)
        assertEquals(listOf(info to true), received)

        adapter.removeLayoutInfoListener(listener)
        infos.tryEmit(WindowLayoutInfo(emptyList()))
        // After removal the next emission reaches no one, so the count stays at 1.
        assertEquals(1, received.size)
    }
}
