package events

import com.user.sdk.events.EventName

/**
 * Sent to the sdk server when a push notification is swiped away.
 */
@EventName(name = "push_notification_swipe")
internal class SwipeEvent(pushId: String, title: String, message: String, timestamp: String) :
    PushNotificationEvent(pushId, title, message, timestamp)
