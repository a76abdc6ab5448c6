package device

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import quamerio.push.PushConfig

/**
 * The device owner's e-mail (first Google account) and phone number, each null when the app may
 * not read it or the device has none. The Context is the one start-up gave PushConfig.
 */
internal object DeviceInfoProvider {

    class DeviceInfo(val email: String?, val phoneNumber: String?)

    fun getInfo(): DeviceInfo {
        val context = PushConfig.appContext ?: return DeviceInfo(null, null)
        return DeviceInfo(findEmail(context), findPhoneNumber(context))
    }

    private fun findEmail(context: Context): String? = runCatching {
        AccountManager.get(context).getAccountsByType("com.google").firstOrNull()?.name
    }.getOrNull()

    // Throws SecurityException without the phone permissions, which gives null.
    @SuppressLint("MissingPermission", "HardwareIds")
    private fun findPhoneNumber(context: Context): String? = runCatching {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.line1Number
    }.getOrNull()?.takeIf { it.isNotEmpty() }
}
