/*
 * Runs requests through HttpClient and then through every interceptor, retrying unsuccessful
 * responses with capped exponential backoff.
 */
package http

import interceptor.responseInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlin.coroutines.CoroutineContext

class RestClient(private val client: HttpClient) : CoroutineScope {
    private val interceptors: List<(Request, Response) -> Unit> = listOf(responseInterceptor)

    suspend fun asyncCallWithRetry(request: Request, times: Int = 4): Response = backOffRetry(times = times) { executeWithInterceptors(request) }

    private suspend fun backOffRetry(
        times: Int = Int.MAX_VALUE,
        initialDelayMs: Long = 100,  // 0.1 second
        delayMs: Long = 1000, // 1 second
        factor: Double = 2.0,
        action: suspend () -> Response
    ): Response {
        var currentDelay = initialDelayMs
        // With times = 4, the loop makes three attempts, waiting 100, 200 and 400 ms after each
        // failure (each delay capped at delayMs). A fourth attempt follows and its result is
        // returned whatever its status; a times of 1 or less makes a single attempt.
        repeat(times - 1) {
            val result = action()
            if (result.isSuccessful) return result
            println("Request failed, retry in ${delayMs} ms")
            delay(currentDelay)
            currentDelay = (currentDelay * factor).toLong().coerceAtMost(delayMs)
        }
        return action()
    }

    override val coroutineContext: CoroutineContext get() = Dispatchers.Default + SupervisorJob()

    fun executeWithInterceptors(request: Request): Response {
        val response = client.execute(request)
        // Interceptors see every response, failed ones included, once for each retry attempt.
        interceptors.forEach { it(request, response)}
        return response
    }
}
