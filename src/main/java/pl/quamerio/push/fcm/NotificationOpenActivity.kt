package pl.quamerio.push.fcm

import notification.BaseActivity

/**
 * Activity is used for handling event (open)
 */
class NotificationOpenActivity : BaseActivity()
