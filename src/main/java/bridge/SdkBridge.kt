package bridge

import android.content.Context
import com.user.sdk.UserSdk
import events.ClickEvent
import usercom.flutter.plugin.DebugController

/**
 * Hands the channel's calls on to the sdk.
 */
internal object SdkBridge {
    fun initialize(context: Context) {
        UserSdk.initialize(context)
    }

    fun logout() {
        UserSdk.getInstance().logout()
    }

    fun registerCustomer(customer: Map<String, Any>?, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        UserSdk.getInstance().registerCustomer(customer, object : UserSdk.CustomerCallback {
            override fun onSuccess() = onSuccess()

            override fun onError(throwable: Throwable) = onError(throwable)
        })
    }

    /**
     * The click map carries the notification's pushId, title, message and timestamp; a missing
     * value is sent empty, as the notification's own click report does.
     */
    fun sendClickEvent(click: Map<String, Any>?) {
        val values = click.orEmpty()
        UserSdk.getInstance().track(
            ClickEvent(
                values["pushId"]?.toString() ?: "",
                values["title"]?.toString() ?: "",
                values["message"]?.toString() ?: "",
                values["timestamp"]?.toString() ?: "",
            )
        )
    }

    fun setDebug(enable: Boolean) {
        DebugController.setDebug(enable)
    }
}
