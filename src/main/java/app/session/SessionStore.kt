package app.session

import app.push.PushEventFields
import http.Response

/**
 * Event upload to the push server.
 */
internal interface SessionStore {

    suspend fun send(pushEventFields: PushEventFields): Response
}
