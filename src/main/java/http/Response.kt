/*
 * Holds the outcome of one exchange; bodyText reads the whole stream as UTF-8 at construction,
 * which consumes the stream.
 */
package http

import java.io.InputStream

data class Response(
    val url: String,
    val status: Int = -1,
    val stream: InputStream? = null,
    val headers: Map<String, List<String>> = mapOf(),
    val error: Throwable? = null,
) {
    val bodyText = stream?.readBytes()?.toString(Charsets.UTF_8)

    val isSuccessful: Boolean get() = status in 200..299
}
