/*
 * Exercises PreloadRepository against a StandInServer, where a PUT with an X-User-Key header sets
 * the content that later reads return. A hand-moved TimeProvider clock decides freshness. The test
 * also covers PreloadSocket, which subscribes per user and passes pushed content to a callback.
 * result turns a callback into a value, waiting up to 5 s for the content from onSuccess or the
 * throwable from onError. The cache test shows that valid_for 10 keeps stored content fresh for up
 * to and including 10 minutes, measured in milliseconds on the fake clock.
 */
package com.user.sdk.preloadContent

import com.user.sdk.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.*
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import standin.StandInServer
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.*

@RunWith(RobolectricTestRunner::class)
class PreloadTest {
    private val context = RuntimeEnvironment.getApplication()
    // Retrofit and the PUT helper use the same base URL, so content PUT there is what the
    // repository fetches.
    private val base = context.getString(R.string.user_com_base_url)
    private val server = StandInServer()
    // Milliseconds; the store reads time through the overridden now(), so tests move time by
    // changing this field.
    private var now = 1_000_000L
    private val repository = PreloadRepository(
        LocalContentStore(context, object : TimeProvider() { override fun now(): Long = now }),
        PreloadClient(Retrofit.Builder().baseUrl(base).addConverterFactory(GsonConverterFactory.create())
            .build().create(PreloadApi::class.java)))

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun put(user: String, content: String) = OkHttpClient().newCall(Request.Builder()
        .url(base + "api/sdk/v1/preload-contents/k").header("X-User-Key", user)
        .put(content.toRequestBody("application/json".toMediaType())).build()).execute().close()

    private fun result(call: (PreloadCallback) -> Unit): Any {
        val results = LinkedBlockingQueue<Any>()
        call(object : PreloadCallback {
            override fun onSuccess(preloadContent: PreloadContent) { results.add(preloadContent.content) }
            override fun onError(throwable: Throwable) { results.add(throwable) }
        })
        // The !! fails the test when neither callback fires within 5 s.
        return results.poll(5, SECONDS)!!
    }

    @Test
    fun freshContentIsServedFromStoreElseFetchedAndStored() {
        put("u", """{"content":"v1","valid_for":10}""")
        // Nothing is stored yet, so v1 is fetched and stored at time 1_000_000.
        assertEquals("v1", result { repository.getCachedOrFetch("u", "k", it) })
        put("u", """{"content":"v2","valid_for":10}""")
        now += 10 * 60_000
        // Exactly 600_000 ms later v1 is still fresh, so the new v2 on the server is not fetched.
        assertEquals("v1", result { repository.getCachedOrFetch("u", "k", it) })
        // fetchContent skips the store, gets v2 and stores it with the current time, 1_600_000.
        assertEquals("v2", result { repository.fetchContent("u", "k", it) })
        put("u", """{"content":"v3","valid_for":10}""")
        assertEquals("v2", result { repository.getCachedOrFetch("u", "k", it) })
        // The clock moves to 2_200_001, one ms past v2's 10 minutes, so the next read fetches v3.
        now += 10 * 60_000 + 1
        assertEquals("v3", result { repository.getCachedOrFetch("u", "k", it) })
    }

    @Test
    fun serverErrorAndIncompleteBodyReachOnError() {
        // An unknown key makes the server fail the request, which reaches onError as an
        // HttpException.
        assertTrue(result { repository.getCachedOrFetch("u", "missing", it) } is HttpException)
        // Content stored without valid_for makes the fetch end in an HttpException.
        put("u", """{"content":"v1"}""")
        assertTrue(result { repository.fetchContent("u", "k", it) } is HttpException)
    }

    @Test
    fun socketHandsOnContentUntilDisconnected() {
        val received = LinkedBlockingQueue<String>()
        val socket = PreloadSocket("app", base, received::add)
        socket.subscribe("u1")
        var content: String? = null
        // Repeats the PUT, waiting up to 100 ms for delivery each time, for at most 50 tries.
        for (i in 1..50) if (content == null) put("u1", """{"content":"live"}""").also { content = received.poll(100, MILLISECONDS) }
        assertEquals("live", content)
        socket.disconnect()
        // The pauses let the disconnect complete, and then give a late delivery time to arrive, so
        // its absence means something.
        Thread.sleep(300)
        put("u1", """{"content":"late"}""")
        Thread.sleep(300)
        assertFalse(received.contains("late"))
    }

    @Test
    fun socketDropsOtherMessages() {
        val web = MockWebServer()
        // The mock server upgrades the first request to a WebSocket and, on open, sends four
        // messages; only the last has type preload_content and a payload with content.
        web.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                listOf("""{"type":"other","payload":{"content":"a"}}""", """{"type":"preload_content","payload":{}}""",
                    """{"type":"preload_content"}""", """{"type":"preload_content","payload":{"content":"b"}}""")
                    .forEach { webSocket.send(it) }
            }

            // Answers the close handshake so the socket's disconnect can finish.
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(1000, null) }
        }))
        web.start(InetAddress.getByName("127.0.0.1"), 0)
        val received = LinkedBlockingQueue<String>()
        val socket = PreloadSocket("app", web.url("/").toString(), received::add)
        socket.subscribe("u2")
        // The subscription path is built from the app id and the user key.
        assertEquals("/ws/widget/app/u2/", web.takeRequest(5, SECONDS)!!.path)
        assertEquals("b", received.poll(5, SECONDS))
        // Messages arrive in order, so the three sent before "b" were dropped rather than delayed.
        assertTrue(received.isEmpty())
        socket.disconnect()
        web.shutdown()
    }
}
