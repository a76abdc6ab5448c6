/*
 * Parcelable value carrying one event's name, timestamp, optional user data and four keyed
 * parameter maps; id defaults to -1 until given one.
 */
package app.events

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.LinkedHashMap

@Parcelize
data class Event(
    val id: Int = -1,
    val name: String,
    val timestamp: Long,
    val booleanParams: Map<String, Boolean> = LinkedHashMap(),
    val stringParams: Map<String, String> = LinkedHashMap(),
    val integerParams: Map<String, Int> = LinkedHashMap(),
    val dateParams: Map<String, Int> = LinkedHashMap(),
    val userData: String?
) : Parcelable
