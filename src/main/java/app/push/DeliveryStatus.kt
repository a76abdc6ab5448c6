/*
 * Describes one delivery event for a pushed message and serializes it to a JSON string. Status and
 * device type are written as text, and the optional action and details are omitted when null. The
 * id is not serialized, but equals, hashCode and toString compare or show all seven properties.
 */
package app.push

import org.json.JSONException
import org.json.JSONObject

class DeliveryStatus(
    val id: String,
    private val status: DeliveryState,
    private val type: Device.DeviceType,
    private val registrationId: String,
    private val occurredAt: Long,
    private val actionId: String?,
    private val details: String?
) {

    /**
     * Returns null instead of throwing if org.json rejects a value. Example output:
     * {"status":"RECEIVED","registration_id":"r1","occurred_at":1000,"type":"ANDROID"}.
     */
    fun toJson(): String? {
        try {
            val obj = JSONObject().apply {
                // Uses the enum constant's name, which here matches each constant's string value.
                put("status", status.name)
                put("registration_id", registrationId)
                put("occurred_at", occurredAt)
                put("type", type.getValue())

                //optional fields
                put("details", details)
                put("action_id", actionId)
            }
            return obj.toString()
        } catch (ignored: JSONException) {
        }
        return null
    }

    enum class DeliveryState constructor(private val value: String) {
        RECEIVED("RECEIVED"),
        REACTED_ON("REACTED_ON")
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeliveryStatus) return false

        if (id != other.id) return false
        if (status != other.status) return false
        if (type != other.type) return false
        if (registrationId != other.registrationId) return false
        if (occurredAt != other.occurredAt) return false
        if (actionId != other.actionId) return false
        if (details != other.details) return false

        return true
    }

    /**
     * Combines the same properties that equals compares, using 31 as the multiplier and 0 for each
     * null field, so equal statuses hash equally.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + registrationId.hashCode()
        result = 31 * result + occurredAt.hashCode()
        result = 31 * result + (actionId?.hashCode() ?: 0)
        result = 31 * result + (details?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Status(id=$id, status=$status, type=$type, registrationId=$registrationId, occurredAt=$occurredAt, actionId=$actionId, details=$details)"
    }
}
