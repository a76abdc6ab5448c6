package events

import com.user.sdk.events.Event
import com.user.sdk.events.EventName

/**
 * Sent to the sdk server when a push notification is tapped.
 */
@EventName(name = "push_notification_click")
internal class ClickEvent(
    private val pushId: String,
    private val title: String,
    private val message: String,
    private val timestamp: String,
) : Event {
    override fun getProperties(): Map<String, Any> =
        mapOf("push_id" to pushId, "title" to title, "message" to message, "timestamp" to timestamp)
}
