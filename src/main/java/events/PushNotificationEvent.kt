package events

import com.user.sdk.events.Event

/**
 * An sdk event about a push notification; each subclass names it with its EventName.
 */
internal abstract class PushNotificationEvent(
    private val pushId: String,
    private val title: String,
    private val message: String,
    private val timestamp: String,
) : Event {
    override fun getProperties(): Map<String, Any> =
        mapOf("push_id" to pushId, "title" to title, "message" to message, "timestamp" to timestamp)
}
