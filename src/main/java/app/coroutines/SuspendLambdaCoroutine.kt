/*
 * Runs a receiver-taking suspend function as a restricted continuation, the form createCoroutine
 * picks when the completion's context is empty. The first resume calls the block with this
 * continuation, the second returns the block's result, and any later resume throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class SuspendLambdaCoroutine<in R, T>(
    completion: Continuation<T>,
    private val block: Function2<R, Continuation<T>, Any?>,
    private val receiver: R
) : RestrictedContinuationImpl(completion as Continuation<Any?>) {

    // 0: not started, 1: block invoked, 2: completed
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                // A failure passed into the first resume is rethrown before the block runs.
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
