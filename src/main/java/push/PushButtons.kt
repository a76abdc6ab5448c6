package push

import action.ActionIntent
import android.content.Context
import app.util.getStringResourceOrNull
import app.util.optJsonObjectOrNull
import app.util.optStringOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads a JSON array of objects; malformed JSON gives null.
 */
private fun <T> parseArray(json: String, item: (JSONObject) -> T): List<T>? = runCatching {
    val array = JSONArray(json)
    (0 until array.length()).map { item(array.getJSONObject(it)) }
}.getOrNull()

private fun JSONObject.optAction(): ActionIntent? = optJsonObjectOrNull("action")?.let(ActionIntent::fromJson)

/**
 * An in-app dialog button: [{"text": "Show", "action": {...}}].
 */
internal class ButtonsData(val buttons: List<Button>) {

    class Button(val text: String?, val action: ActionIntent?)

    companion object {
        fun parse(json: String): ButtonsData? =
            parseArray(json) { Button(it.optStringOrNull("text"), it.optAction()) }?.let(::ButtonsData)
    }
}

/**
 * A notification button: [{"title_key": "open", "icon": "ic_open", "action": {...}}]. The title key
 * names a string resource of the app; without one the key itself is the title.
 */
internal class ActionButtons(val buttons: List<ActionButton>) {

    class ActionButton(val titleKey: String?, val iconName: String?, val intent: ActionIntent?) {
        fun resolveTitle(context: Context): String? =
            titleKey?.let { context.getStringResourceOrNull(it) ?: it }
    }

    companion object {
        fun parse(json: String): ActionButtons? = parseArray(json) {
            ActionButton(it.optStringOrNull("title_key"), it.optStringOrNull("icon"), it.optAction())
        }?.let(::ActionButtons)
    }
}
