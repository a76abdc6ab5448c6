package app.session

import http.Method
import http.Request
import http.Response
import http.RestClient
import quamerio.push.PushConfig
import java.net.URL

/**
 * POSTs [json] to [path] under the push server's base URL (setting quamerio_base_url) with the
 * given headers, retrying as RestClient does. Without a base URL or a body nothing is sent and a
 * failed Response is returned.
 */
internal suspend fun RestClient.postToPushServer(path: String, json: String?, headers: Map<String, String>): Response {
    val baseUrl = PushConfig.baseUrl
    if (baseUrl.isNullOrEmpty() || json == null) {
        return Response(path, error = IllegalStateException("Nothing sent to $path: base URL or body missing"))
    }
    val request = Request(URL(baseUrl + path), Method.POST, json, "application/json", headers)
    return asyncCallWithRetry(request)
}

/**
 * Credential headers from PushConfig; a credential that is not set is left out.
 */
internal fun credentialHeaders(vararg headers: Pair<String, String?>): Map<String, String> =
    headers.mapNotNull { (name, value) -> value?.let { name to it } }.toMap()
