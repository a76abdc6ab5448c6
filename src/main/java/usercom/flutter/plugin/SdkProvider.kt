/*
 * Declares how callers obtain the NotificationIntentHandler instance, which SdkProviderImpl
 * supplies.
 */
package usercom.flutter.plugin

import notification.NotificationIntentHandler

interface SdkProvider {
    fun getSdk(): NotificationIntentHandler
}
