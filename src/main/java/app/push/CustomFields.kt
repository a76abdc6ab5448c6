/*
 * Holds four typed groups of custom fields and turns them into one JSON object with a nested
 * object per group; subclasses may override toJson to use other keys.
 */
package app.push

import org.json.JSONException
import org.json.JSONObject

open class CustomFields {
  var stringFields: Map<String, String> = mutableMapOf()
  var integerFields: Map<String, Int> = mutableMapOf()

  var booleanFields: Map<String, Boolean> = mutableMapOf()
  var dateFields: Map<String, Int> = mutableMapOf()


  @Throws(JSONException::class)
  open fun toJson(): JSONObject {
    return JSONObject().apply {
      put("boolean_fields", JSONObject(booleanFields.toMap()))
      put("integer_fields", JSONObject(integerFields.toMap()))
      put("string_fields", JSONObject(stringFields.toMap()))
      put("date_fields", JSONObject(dateFields.toMap()))
    }
  }
}
