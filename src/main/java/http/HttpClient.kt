/*
 * Sends a Request through HttpURLConnection and wraps the reply in a Response: method, content
 * type, headers and a UTF-8 body are set first, then status, stream and headers are read.
 * Exceptions during setup are printed and reading still proceeds, while an IOException during
 * reading yields a Response that holds the error and an empty stream.
 */
package http

import app.util.emptyStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.nio.charset.StandardCharsets
import javax.net.ssl.HttpsURLConnection

class HttpClient {

    private fun Request.openConnection(): HttpURLConnection = if (url.protocol == "https") {
        url.openConnection() as HttpsURLConnection
    } else {
        url.openConnection() as HttpURLConnection
    }

    /**
     * The when is exhaustive over Method, so adding a constant forces a choice here; only GET
     * turns output off.
     */
    private fun Method.allowsBody(): Boolean = when (this) {
        Method.GET -> false
        Method.POST, Method.PUT, Method.DELETE, Method.PATCH -> true
    }

    fun execute(request: Request): Response {
        val connection = request.openConnection()

        try {
            connection.requestMethod = request.method.value
            with (request.contentType) {  
                if (!isNullOrBlank()) { connection.setRequestProperty("content-type", this) }
            }
            request.headers.forEach { (k, v) -> connection.setRequestProperty(k, v) }
            // Must be set before outputStream is requested below, because enabling output is what
            // lets the connection accept a body.
            connection.doOutput = request.method.allowsBody()
            request.body?.let {
                val outputStream = DataOutputStream(connection.outputStream)
                outputStream.write(it.toByteArray(StandardCharsets.UTF_8))
                outputStream.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return try {
            // errorStream is non-null only after an error status, so it takes precedence over
            // inputStream.
            Response(
                status = connection.responseCode,
                stream = connection.errorStream ?: connection.inputStream,
                url = connection.url.toString(),
                headers = connection.headerFields
            )
        } catch (e: IOException) {
            Response(connection.url.toString(), error = e, stream = emptyStream)
        }
    }
}
