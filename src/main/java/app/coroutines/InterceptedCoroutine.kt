/*
 * Wraps a receiver-taking suspend function as a continuation that keeps the given coroutine
 * context, so the function runs when the continuation is first resumed. The label makes the first
 * resume call the block with this continuation, the second pass the block's result through, and
 * any later resume throw.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class InterceptedCoroutine<in R, T>(
    completion: Continuation<T>,
    context: CoroutineContext,
    private val block: Function2<R, Continuation<T>, Any?>,
    private val receiver: R
) : ContinuationImpl(completion as Continuation<Any?>, context) {

    // 0: not started, 1: block invoked, 2: completed
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                // A failure delivered to the first resume is thrown here, before the block is ever
                // called.
                result.getOrThrow()
                block(receiver, this)
            }
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
}
