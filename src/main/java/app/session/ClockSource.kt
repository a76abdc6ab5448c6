package app.session

import app.push.DeliveryStatus
import app.push.Device
import http.Response

/**
 * Device registration and delivery statuses on the push server.
 */
internal interface ClockSource {

    suspend fun register(device: Device): Response

    suspend fun sendStatus(deliveryStatus: DeliveryStatus): Response
}
