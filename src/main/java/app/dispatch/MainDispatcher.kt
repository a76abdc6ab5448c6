package app.dispatch

import cf.t_2
import app.dispatch.c_2
import app.dispatch.l_2
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Hands every task to the shared scheduler as a blocking task.
 */
internal object MainDispatcher : CoroutineDispatcher() {

    /**
     * Every task goes to the shared scheduler with the same l_2.h argument and false.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        c_2.u.U0(block, l_2.h, false)
    }

    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        t_2.a(parallelism)
        // Asking for l_2.d or more returns this dispatcher; smaller limits get the inherited
        // limited view.
        return if (parallelism >= l_2.d) this else super.limitedParallelism(parallelism)
    }
}
