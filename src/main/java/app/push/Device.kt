/*
 * Describes a device registration for push delivery and serializes it to a JSON string. By default
 * the type is ANDROID and the mobile agent is built at construction from the default locale's
 * language, the SDK level and the phone model. Only oldRegistrationId can change after
 * construction, through its setter. Nullable ids are omitted from the JSON when null.
 */
package app.push

import android.os.Build
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Device(
    private var registrationId: String,
    private var oldRegistrationId: String? = null,
    private var appId: String?,
    private val type: DeviceType = DeviceType.ANDROID,
    private var userId: String?,
    private val mobileAgent: Map<String, String> = mapOf(
        "language" to Locale.getDefault().language,
        "system_name" to DeviceType.ANDROID.getValue(),
        "system_version" to Build.VERSION.SDK_INT.toString(),
        "phone_model" to Build.MODEL
    )
) {

    /**
     * oldRegistrationId is part of equals and hashCode, so calling this changes how the device
     * compares and hashes.
     */
    fun setOldRegistrationId(id: String?) {
        oldRegistrationId = id
    }

    /**
     * Returns null if org.json throws. Example:
     * {"registration_id":"r1","type":"ANDROID","mobile_agent":[{"language":"en",...}]}, with
     * app_id, user_id and old_registration_id present only when non-null.
     */
    fun toJson(): String? {
        try {
            val obj = JSONObject().apply {
                put("registration_id", registrationId)
                put("old_registration_id", oldRegistrationId)
                put("app_id", appId)
                put("type", type.getValue())
                put("user_id", userId)
                // The mobile agent is written as an array that holds a single object, not as a
                // bare object.
                put("mobile_agent", JSONArray().apply {
                    put(JSONObject(mobileAgent))
                })
            }
            return obj.toString()
        } catch (ignored: JSONException) {
        }
        return null
    }

    enum class DeviceType constructor(private val value: String) {
        ANDROID("ANDROID"),
        IOS("IOS");

        /**
         * Returns the same text as the constant's name, for example "IOS" for IOS.
         */
        fun getValue(): String {
            return value
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Device) return false

        if (registrationId != other.registrationId) return false
        if (oldRegistrationId != other.oldRegistrationId) return false
        if (appId != other.appId) return false
        if (type != other.type) return false
        if (userId != other.userId) return false
        if (mobileAgent != other.mobileAgent) return false

        return true
    }

    override fun hashCode(): Int {
        var result = registrationId.hashCode()
        result = 31 * result + (oldRegistrationId?.hashCode() ?: 0)
        result = 31 * result + (appId?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + mobileAgent.hashCode()
        return result
    }

    override fun toString(): String {
        return "Device(registrationId=$registrationId, oldRegistrationId=$oldRegistrationId, appId=$appId, type=$type, userId=$userId, mobileAgent=$mobileAgent)"
    }
}
