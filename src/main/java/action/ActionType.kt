package action

/**
 * What an action does when it runs: open a web page, a deep link into the app, a page in an in-app
 * browser tab (run from the app's own activity), or just the app.
 */
enum class ActionType {
    URL,
    DEEPLINK,
    WEBVIEW,
    OPEN_APP
}
