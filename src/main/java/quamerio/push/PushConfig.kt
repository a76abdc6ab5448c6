/*
 * Holds a context and reads push settings from string resources by name each time a property is
 * accessed. Values therefore always follow whichever context was set last.
 */
package quamerio.push

import android.annotation.SuppressLint
import android.content.Context
import app.util.getStringResourceOrNull

@SuppressLint("StaticFieldLeak")
internal object PushConfig {

    /**
     * Null until setContext is called. While it is null, every getter below returns null.
     */
    var appContext: Context? = null
        private set

    val senderId: String?
        get() = appContext?.getStringResourceOrNull("fcm_sender_id")

    val appId: String?
        get() = appContext?.getStringResourceOrNull("quamerio_app_id")

    val eventsToken: String?
        get() = appContext?.getStringResourceOrNull("quamerio_events_token")

    fun getSecret(): String? = appContext?.getStringResourceOrNull("quamerio_secret")

    val token: String?
        get() = appContext?.getStringResourceOrNull("quamerio_token")

    val baseUrl: String?
        get() = appContext?.getStringResourceOrNull("quamerio_base_url")

    /**
     * The context passed here is held in this static object until it is replaced. Passing null
     * clears it.
     */
    fun setContext(context: Context?) {
        appContext = context
    }
}
