// Stand-in for the servers the app talks to (they can't be reached here): the push server (device
// registration, delivery statuses, events) and the sdk's server (events, customers, preload contents
// and the widget websocket), on 127.0.0.1. It keeps every body it is sent, serves the preload contents
// that were stored, relays stored content to the user's open widget sockets, and refuses a body that
// is not a non-empty JSON object. The HTTP and websocket work is OkHttp's MockWebServer.
package standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class StandInServer(private val port: Int = DEFAULT_PORT) {

    /** One call the server accepted: its method, path (without the query), user key header and body. */
    data class Call(val method: String, val path: String, val userKey: String?, val body: JsonObject)

    private val server = MockWebServer()
    private val calls = CopyOnWriteArrayList<Call>()
    private val contents = mutableMapOf<String, String>()
    private val sockets = mutableMapOf<String, MutableList<WebSocket>>()

    fun start(): StandInServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = this@StandInServer.dispatch(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    fun shutdown() {
        synchronized(sockets) { sockets.values.flatten().forEach { it.close(1001, null) }; sockets.clear() }
        server.shutdown()
    }

    /** The accepted calls whose path holds [path], oldest first. */
    fun received(path: String): List<Call> = calls.filter { it.path.contains(path) }

    private fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath ?: "/"
        val userKey = request.getHeader("X-User-Key")
        val widget = Regex("/ws/widget/[^/]+/([^/]+)/").matchEntire(path)
        val contentKey = Regex(".*/preload-contents/([^/]+)").matchEntire(path)?.groupValues?.get(1)
        return when {
            widget != null -> openWidgetSocket(widget.groupValues[1])
            request.method == "GET" && contentKey != null -> {
                val stored = synchronized(contents) { contents["$userKey/$contentKey"] ?: contents["/$contentKey"] }
                log("GET $path user=$userKey -> ${if (stored == null) 404 else 200}")
                stored?.let { MockResponse().setBody(it).setHeader("Content-Type", "application/json") }
                    ?: MockResponse().setResponseCode(404)
            }
            request.method == "POST" || request.method == "PUT" -> {
                val text = request.body.readUtf8()
                val body = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
                if (body == null || body.size() == 0) {
                    log("${request.method} $path refused: $text")
                    return MockResponse().setResponseCode(400).setBody("""{"error":"malformed body"}""")
                }
                calls.add(Call(request.method!!, path, userKey, body))
                log("${request.method} $path $body")
                if (contentKey != null) storeContent(userKey, contentKey, body)
                MockResponse().setResponseCode(201).setBody("""{"id":${calls.size}}""")
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun storeContent(userKey: String?, key: String, body: JsonObject) {
        synchronized(contents) { contents["${userKey ?: ""}/$key"] = body.toString() }
        if (userKey == null || !body.has("content")) return
        val message = JsonObject().apply {
            addProperty("type", "preload_content")
            add("payload", JsonObject().apply { add("content", body.get("content")) })
        }.toString()
        synchronized(sockets) { sockets[userKey].orEmpty().forEach { it.send(message) } }
    }

    private fun openWidgetSocket(userKey: String) = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            log("widget socket opened for $userKey")
            synchronized(sockets) { sockets.getOrPut(userKey) { mutableListOf() }.add(webSocket) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(sockets) { sockets[userKey]?.remove(webSocket) }
            webSocket.close(1000, null)
            log("widget socket closed for $userKey")
        }
    })

    private fun log(line: String) = println("[server] $line")

    companion object {
        const val DEFAULT_PORT = 8765

        @JvmStatic
        fun main(args: Array<String>) {
            StandInServer(args.firstOrNull()?.toInt() ?: DEFAULT_PORT).start()
            println("[server] listening on http://127.0.0.1:${args.firstOrNull() ?: DEFAULT_PORT}/")
        }
    }
}
