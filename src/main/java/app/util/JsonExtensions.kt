/*
 * Converts between JSON text, JSONObject and Kotlin maps, and reads optional fields that come back
 * as null when they are absent or JSON null. parseJsonOrNull and toMap catch failures and return
 * null, while the opt helpers and jsonToStringMap do not catch.
 */
package app.util

import org.json.JSONException
import org.json.JSONObject

internal fun String?.parseJsonOrNull(): JSONObject? {
    return try {
        // A null receiver gives null without parsing; malformed text is caught below.
        this?.let { JSONObject(it) }
    } catch (ignore: Exception) {
        null
    }
}

internal fun <A, B> toMap(jsonObject: JSONObject): Map<A, B>? {
    return try {
        val map = mutableMapOf<A, B>()

        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            var value = jsonObject.get(key.toString())

            // Parse nested JSON objects
            if (value is JSONObject) {
                // Nested objects become maps recursively, while arrays and other values are stored
                // as get returns them. For example, {"a":{"b":1}} gives a map whose "a" entry is
                // the map {b=1}.
                value = toMap<A, B>(value)
            }
            // These casts are unchecked, so a type mismatch shows up where the map's entries are
            // used, not here.
            map[key as A] = value as B
        }
        map
    } catch (ignore: Exception) {
        null
    }
}

@Throws(JSONException::class)
internal fun JSONObject.optBooleanOrNull(key: String): Boolean? {
    return if (has(key) && !isNull(key)) getBoolean(key) else null
}

@Throws(JSONException::class)
internal fun JSONObject.optJsonObjectOrNull(key: String): JSONObject? {
    return if (has(key) && !isNull(key)) getJSONObject(key) else null
}

@Throws(JSONException::class)
internal fun <A, B> JSONObject.optJsonMap(key: String): Map<A, B>? {
    return if (has(key) && !isNull(key)) {
        return toMap(getJSONObject(key))
    } else null
}

internal fun JSONObject.optStringOrNull(key: String): String? {
    return if (has(key) && !isNull(key)) getString(key) else null
}

/**
 * Parses the string [json] into a string map.
 *
 * Null values in the [json] are skipped; all other values are read as [String]s.
 */
internal fun jsonToStringMap(json: String): HashMap<String, String> {
    val map = HashMap<String, String>()

    val obj = JSONObject(json)
    val keys = obj.keys()

    while (keys.hasNext()) {
        val key: String = keys.next()
        if (obj.isNull(key)) continue
        val value: String = obj.getString(key)
        map[key] = value
    }
    return map
}

/**
 * Writes all [String]s in the given [map] to a valid JSON string.
 */
internal fun mapToJsonString(map: Map<String, String>): String {
    val json = JSONObject()
    map.keys.forEach { json.put(it, map[it]) }
    return json.toString()
}
