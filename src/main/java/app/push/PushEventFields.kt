/*
 * Serializes one push event. It reuses the four custom-field maps of CustomFields but writes them
 * under camelCase "additional…" keys instead of the base class's snake_case keys. The event's
 * identifiers and timestamp are added beside them, and null email, number or userData are dropped
 * by org.json.
 */
package app.push

import org.json.JSONObject

class PushEventFields(
  private val pushId: String,
  private val email: String?,
  private val number: String?,
  private val eventName: String,
  private val createdAt: Long,
  private val userData: String?
) : CustomFields() {

  /**
   * Builds the whole object here without calling super.toJson, so none of the base keys such as
   * "string_fields" appear.
   */
  override fun toJson(): JSONObject {
    return JSONObject().apply {
      put("additionalBoolFields", JSONObject(booleanFields.toMap()))
      put("additionalNumericFields", JSONObject(integerFields.toMap()))
      put("additionalStringFields", JSONObject(stringFields.toMap()))
      put("additionalDateFields", JSONObject(dateFields.toMap()))
      put("pushId", pushId)
      put("email", email)
      put("number", number)
      put("eventName", eventName)
      put("createdAt", createdAt)
      put("userData", userData)
    }
  }
}
