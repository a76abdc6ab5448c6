package session

/**
 * State shared by the session's handlers. Tapped notifications need none beyond what their intents
 * carry, so it holds nothing yet.
 */
class StateHolder
