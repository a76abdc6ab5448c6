/*
 * Builds an unstarted continuation for a receiver-taking suspend function, and gives continuations
 * their interceptor-wrapped form. createCoroutine picks one of three paths, and intercepted
 * returns the continuation itself when it is not a ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
// the member ContinuationImpl.intercepted() loses to this file's extension, so it is reached through the stdlib
import kotlin.coroutines.intrinsics.intercepted as interceptedByContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

internal fun <R, T> createCoroutine(
    block: Function2<R, Continuation<T>, Any?>,
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    val completion = probeCoroutineCreated(completion)
    // Compiled suspend lambdas build their own state machine through create.
    return if (block is BaseContinuationImpl) {
        block.create(receiver, completion)
    } else {
        val context = completion.context
        // RestrictedContinuationImpl only accepts an empty context, so any other context takes the
        // intercepted wrapper instead.
        if (context === EmptyCoroutineContext) {
            SuspendLambdaCoroutine(completion, block, receiver)
        } else {
            InterceptedCoroutine(completion, context, block, receiver)
        }
    }
}

internal fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? ContinuationImpl)?.interceptedByContext() ?: this
