/*
 * Forwards each received broadcast to the handler supplied by getSdkProvider().
 */
package com.jalvito.user_com_flutter_sdk.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import usercom.flutter.plugin.getSdkProvider

class NotificationCancelReceiver : BroadcastReceiver() {
    /**
     * Fetched once, when the receiver instance is constructed, and reused for each broadcast.
     */
    private val cancelHandler = getSdkProvider().getSdk()

    override fun onReceive(context: Context, intent: Intent?) {
        // The intent may be null and is passed on as it is.
        cancelHandler.handleIntent(context, intent)
    }
}
