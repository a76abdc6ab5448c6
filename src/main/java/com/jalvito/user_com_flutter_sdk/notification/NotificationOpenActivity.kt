/*
 * Inherits all of its behaviour from BaseNotificationActivity and adds nothing.
 */
package com.jalvito.user_com_flutter_sdk.notification

import notification.BaseNotificationActivity

class NotificationOpenActivity : BaseNotificationActivity()
