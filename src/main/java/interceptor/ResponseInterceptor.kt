package interceptor

import http.Request
import http.Response
import quamerio.AppLogger

/**
 * Run by RestClient on every response, failed attempts before a retry included: logs each
 * unsuccessful call with its status and body or error.
 */
internal val responseInterceptor: (Request, Response) -> Unit = { request, response ->
    if (!response.isSuccessful) {
        AppLogger.logError("${request.method.value} ${request.url} failed with status ${response.status}: " +
                (response.bodyText?.takeIf { it.isNotEmpty() } ?: response.error?.toString()))
    }
}
