/*
 * Builds the user profile payload as a JSON string. The four custom-field maps are fetched from
 * UserContext once, in init. The profile itself is fetched again on each toJson call. Returns null
 * if org.json throws.
 */
package app.push

import org.json.JSONException
import org.json.JSONObject
import user.UserContext

class UserProfilePayload {

    private val customFields = CustomFields()

    /**
     * Must run before toJson. Otherwise customFields keeps the empty maps it was created with.
     */
    init {
        customFields.stringFields = UserContext.getUserData().getStringFields()
        customFields.integerFields = UserContext.getUserData().getIntegerFields()
        customFields.booleanFields = UserContext.getUserData().getBooleanFields()
        customFields.dateFields = UserContext.getUserData().getDateFields()
    }

    private fun getUserProfile() = UserContext.getUserData().getUserProfile()

    fun toJson(): String? {
        try {
            val obj = JSONObject().apply {
                put("user_profile", JSONObject(getUserProfile()))
                // Nests the snake_case CustomFields layout under "custom".
                put("custom", customFields.toJson())
            }
            return obj.toString()
        } catch (ignored: JSONException) {
        }
        return null
    }
}
