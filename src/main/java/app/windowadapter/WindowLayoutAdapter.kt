/*
 * Adapts the flow-based WindowInfoTracker to a listener style. Each registered consumer gets a
 * coroutine that collects the activity's layout flow on the caller's executor and passes every
 * value to that consumer. The lock guards the consumer-to-job map that add and remove share, and
 * windowLayoutInfo simply delegates.
 */
package app.windowadapter

import android.app.Activity
import androidx.core.util.Consumer
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class WindowLayoutAdapter(private val tracker: WindowInfoTracker) : WindowInfoTracker {

    private val lock = ReentrantLock()

    /**
     * WindowLayoutInfo Consumers mapped to a coroutine collection job
     */
    private val listeners = mutableMapOf<Consumer<*>, Job>()

    private fun <T> registerListener(
        executor: Executor,
        consumer: Consumer<T>,
        flow: Flow<out T>
    ) {
        lock.withLock {
            // A consumer that is already registered is ignored, so adding it twice keeps the first
            // executor and activity.
            if (listeners[consumer] == null) {
                // Each consumer gets its own scope over its executor, and cancelling its job in
                // unregisterListener stops the collection.
                val scope = CoroutineScope(executor.asCoroutineDispatcher())
                listeners[consumer] = scope.launch {
                    flow.collect {
                        consumer.accept(it)
                    }
                }
            }
        }
    }

    private fun unregisterListener(consumer: Consumer<*>) {
        lock.withLock {
            // Removing an unknown consumer does nothing.
            listeners[consumer]?.cancel()
            listeners.remove(consumer)
        }
    }

    fun addLayoutInfoListener(
        activity: Activity,
        executor: Executor,
        consumer: Consumer<WindowLayoutInfo>
    ) {
        val flow = tracker.windowLayoutInfo(activity)
        registerListener(executor, consumer, flow)
    }

    fun removeLayoutInfoListener(consumer: Consumer<WindowLayoutInfo>) {
        unregisterListener(consumer)
    }

    override fun windowLayoutInfo(activity: Activity): Flow<WindowLayoutInfo> {
        return tracker.windowLayoutInfo(activity)
    }
}
