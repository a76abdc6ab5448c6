/*
 * Tests RestClient.asyncCallWithRetry against a StandInServer on a fixed loopback port. A refused
 * call is tried the given number of times and logs each failure, and an accepted call is sent
 * once.
 */
package http

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import quamerio.AppLogger
import standin.StandInServer
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class RestClientTest {
    private val server = StandInServer().start()
    private val url = URL("http://127.0.0.1:8765/events/")

    @After
    fun stopServer() = server.shutdown()

    @Test
    fun retriesFailingCallUpToCountAndInterceptsEachResponse() = runBlocking {
        // Logging is on so that failures show up in ShadowLog under the QuamerioApp tag.
        AppLogger.setEnabled(true)
        val client = RestClient(HttpClient())

        // The server answers "[]" with 400, so all three attempts fail and the last status is
        // returned.
        val refused = client.asyncCallWithRetry(Request(url, Method.POST, "[]", "application/json"), times = 3)
        assertEquals(400, refused.status)
        assertEquals(3, ShadowLog.getLogsForTag("QuamerioApp").count { it.msg.startsWith("POST $url failed with status 400") })

        val accepted = client.asyncCallWithRetry(Request(url, Method.POST, """{"a":1}""", "application/json"))
        assertEquals(201, accepted.status)
        // The accepted call is the only body the server stored.
        assertEquals(1, server.received("events/").size)
        // Only the three failure lines exist, so a successful call logs nothing under the tag.
        assertEquals(3, ShadowLog.getLogsForTag("QuamerioApp").size)
    }
}
