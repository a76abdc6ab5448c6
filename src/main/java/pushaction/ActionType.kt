package pushaction

/**
 * What tapping a push notification opens.
 */
enum class ActionType {
    OPEN_APP,
    OPEN_URL,
    OPEN_DEEPLINK,
}
