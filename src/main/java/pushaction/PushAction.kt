package pushaction

/**
 * An action to run for a tapped notification; [link] is the URL or deep link, if any.
 */
data class PushAction(val type: ActionType, val link: String?)
