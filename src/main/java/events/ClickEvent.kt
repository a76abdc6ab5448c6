package events

import com.user.sdk.events.EventName

/**
 * Sent to the sdk server when a push notification is tapped.
 */
@EventName(name = "push_notification_click")
internal class ClickEvent(pushId: String, title: String, message: String, timestamp: String) :
    PushNotificationEvent(pushId, title, message, timestamp)
