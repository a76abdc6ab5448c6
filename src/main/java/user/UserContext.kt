package user

import device.DeviceInfoProvider
import quamerio.push.InstallIdStore
import quamerio.push.PushConfig

/**
 * What the module knows of the app's user: the install id and the device owner's contact data.
 * No custom fields are collected, so those maps are empty.
 */
internal object UserContext {

    fun getUserData(): UserData {
        val info = DeviceInfoProvider.getInfo()
        val userId = PushConfig.appContext?.let { InstallIdStore.getInstallId(it) }
        return UserData(mapOf("user_id" to userId, "email" to info.email, "phone_number" to info.phoneNumber))
    }
}

internal class UserData(
    private val userProfile: Map<String, String?>,
    private val stringFields: Map<String, String> = emptyMap(),
    private val integerFields: Map<String, Int> = emptyMap(),
    private val booleanFields: Map<String, Boolean> = emptyMap(),
    private val dateFields: Map<String, Int> = emptyMap()
) {
    fun getUserProfile() = userProfile

    fun getStringFields() = stringFields

    fun getIntegerFields() = integerFields

    fun getBooleanFields() = booleanFields

    fun getDateFields() = dateFields
}
