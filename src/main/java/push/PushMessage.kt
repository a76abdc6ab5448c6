package push

import action.ActionIntent

/**
 * A push of the module, read from the message data; a missing key reads as null. Actions and
 * buttons are JSON values (see [ActionIntent], [ButtonsData], [ActionButtons]).
 */
class PushMessage(val data: Map<String, String>) {

    /** The push id reported with its delivery statuses; parsed messages always have one. */
    val pushId: String
        get() = data[KEY_PUSH_ID].orEmpty()

    /** Names the notification: its id is tag.hashCode(), so a push with the same tag replaces it. */
    val tag: String
        get() = data["tag"] ?: pushId

    val title: String?
        get() = data["title"]

    val message: String?
        get() = data["message"]

    val bigText: String?
        get() = data["big_text"]

    val bigImageUrl: String?
        get() = data["big_image_url"]

    val largeIconUrl: String?
        get() = data["large_icon_url"]

    val smallIconName: String?
        get() = data["small_icon"]

    val sound: String?
        get() = data["sound"]

    /** Sent in epoch seconds, given in milliseconds; null when the push never expires. */
    val expiresAt: Long?
        get() = data["expires_at"]?.toLongOrNull()?.times(1000)

    val action: ActionIntent?
        get() = data["action"]?.let(ActionIntent::parse)

    /** Buttons of the in-app dialog. */
    internal val buttonsData: ButtonsData?
        get() = data["buttons"]?.let(ButtonsData::parse)

    /** Buttons of the notification. */
    internal val actionButtons: ActionButtons?
        get() = data["action_buttons"]?.let(ActionButtons::parse)

    fun hasKey(key: String): Boolean = data.containsKey(key)

    internal companion object {
        /** Marks the module's own pushes. */
        const val KEY_PUSH_ID = "push_id"
    }
}
