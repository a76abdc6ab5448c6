package pl.quamerio.push.fcm

import notification.BaseActivity

/**
 * Activity for handling event (open) on API Level <= 22
 */
class NotificationOpenActivityApiLevel22OrLower : BaseActivity()
