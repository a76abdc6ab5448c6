/*
 * Also inherits BaseNotificationActivity unchanged, adding no members.
 */
package com.jalvito.user_com_flutter_sdk.notification

import notification.BaseNotificationActivity

class NotificationOpenActivityApiLevel22OrLower : BaseNotificationActivity()
