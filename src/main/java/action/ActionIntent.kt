package action

import app.util.optStringOrNull
import app.util.parseJsonOrNull
import app.util.valueOfEnumOr
import org.json.JSONObject

/**
 * An action of a push, a notification button or an in-app button, e.g.
 * {"id": "a1", "type": "url", "link": "https://example.com"}. Its JSON form travels in intent extras.
 */
class ActionIntent(
    val actionId: String?,
    val type: ActionType,
    val link: String?
) {

    internal fun toJson(): String = JSONObject().apply {
        put("id", actionId)
        put("type", type.name)
        put("link", link)
    }.toString()

    companion object {

        /**
         * Null when the JSON is malformed or names no known type (the type is matched ignoring case).
         */
        internal fun fromJson(json: JSONObject): ActionIntent? {
            val type = valueOfEnumOr(ActionType::class.java, json.optStringOrNull("type"), null) ?: return null
            return ActionIntent(json.optStringOrNull("id"), type, json.optStringOrNull("link"))
        }

        fun parse(json: String): ActionIntent? = json.parseJsonOrNull()?.let(::fromJson)
    }
}
