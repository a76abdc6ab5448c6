/*
 * Posts event fields to events/ on the push server; unlike ClockSourceImpl it sends the events
 * token, and an unset token or app id is left out of the headers.
 */
package app.session

import app.push.PushEventFields
import http.Response
import http.RestClient
import quamerio.push.PushConfig

internal class SessionStoreImpl(private val restClient: RestClient) : SessionStore {

    override suspend fun send(pushEventFields: PushEventFields): Response =
        restClient.postToPushServer(
            "events/",
            pushEventFields.toJson().toString(),
            credentialHeaders("X-App-Id" to PushConfig.appId, "X-Events-Token" to PushConfig.eventsToken)
        )
}
