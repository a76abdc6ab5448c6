/*
 * Posts device registrations and delivery statuses to the push server, rebuilding the credential
 * headers from PushConfig on each call so changed settings apply to the next request.
 */
package app.session

import android.net.Uri
import app.push.DeliveryStatus
import app.push.Device
import http.Response
import http.RestClient
import quamerio.push.PushConfig

internal class ClockSourceImpl(private val restClient: RestClient) : ClockSource {

    override suspend fun register(device: Device): Response =
        restClient.postToPushServer("devices/", device.toJson(), credentials())

    /**
     * Uri.encode escapes the status id so a slash or space in it stays within one path segment.
     */
    override suspend fun sendStatus(deliveryStatus: DeliveryStatus): Response =
        restClient.postToPushServer("statuses/${Uri.encode(deliveryStatus.id)}/", deliveryStatus.toJson(), credentials())

    private fun credentials() = credentialHeaders(
        "X-App-Id" to PushConfig.appId,
        "X-Token" to PushConfig.token,
        "X-Secret" to PushConfig.getSecret()
    )
}
