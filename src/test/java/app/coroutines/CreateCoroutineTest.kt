/*
 * Tests createCoroutine, which builds a Continuation<Unit> from a two-argument block, a receiver
 * and a completion. The block runs only when the coroutine is resumed, and its outcome reaches the
 * completion, which stores it in result. Here start builds a coroutine and run clears result,
 * resumes it and reads it back. Other tests check that intercepted() dispatches through an
 * executor-backed dispatcher, and that MainDispatcher runs blocks on threads named
 * DefaultDispatcher-worker.
 */
package app.coroutines

import app.dispatch.MainDispatcher
import java.util.concurrent.Executor
import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test

private typealias Block = Function2<String, Continuation<String>, Any?>

class CreateCoroutineTest {
    private var result: Result<String>? = null

    private fun start(context: CoroutineContext, block: Block = { r, _ -> "$r!" }) =
        createCoroutine(block, "hi", Continuation(context) { result = it })

    // Clearing result first makes a null return mean the completion was not called during this
    // resume.
    private fun run(coroutine: Continuation<Unit>): String? {
        result = null
        coroutine.resume(Unit)
        return result?.getOrThrow()
    }

    @Test
    fun blockRunsOnResumeAndReportsToCompletion() {
        // At runtime a suspend lambda with a String receiver takes the receiver and a
        // continuation, so it fits the Block shape.
        val lambda: suspend String.() -> String = { "$this?" }
        assertEquals(listOf("hi!", "hi!", "hi?"), listOf(run(start(EmptyCoroutineContext)),
            run(start(CoroutineName("c"))), run(start(EmptyCoroutineContext, lambda as Block))))

        var later: Continuation<String>? = null
        // Returning COROUTINE_SUSPENDED leaves the coroutine unfinished, so the completion is not
        // called and run returns null until the captured continuation is resumed.
        assertNull(run(start(EmptyCoroutineContext) { _, c -> later = c; COROUTINE_SUSPENDED }))
        later!!.resume("late")
        assertEquals("late", result?.getOrThrow())

        val failure = IllegalStateException()
        // Resuming with a failure hands the exception to the completion without running the block,
        // which would otherwise fail the test.
        start(CoroutineName("c")) { _, _ -> fail() }.resumeWith(Result.failure(failure))
        assertSame(failure, result!!.exceptionOrNull())
    }

    @Test
    fun interceptedDispatchesThroughTheContextsDispatcher() {
        val dispatched = mutableListOf<Runnable>()
        // The executor only records the task, so nothing runs and result stays null until the test
        // runs it.
        start(Executor { dispatched += it }.asCoroutineDispatcher()).intercepted().resume(Unit)
        assertNull(result)
        dispatched.single().run()
        assertEquals("hi!", result?.getOrThrow())
        val plain = start(EmptyCoroutineContext)
        // With no interceptor in the context, intercepted() returns the same continuation.
        assertSame(plain, plain.intercepted())
    }

    @Test
    fun mainDispatcherRunsBlocksOnTheSharedScheduler() {
        val thread = runBlocking(MainDispatcher) { Thread.currentThread().name }
        assertTrue(thread, thread.startsWith("DefaultDispatcher-worker"))
    }
}
