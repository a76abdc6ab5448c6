/*
 * Base for trampoline activities with no UI: both a first launch and a later new intent go to a
 * NotificationIntentHandler taken from the SDK provider, then the activity finishes at once.
 */
package notification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import usercom.flutter.plugin.getSdkProvider

abstract class BaseNotificationActivity : Activity() {
  private val intentHandler: NotificationIntentHandler =
    getSdkProvider().getSdk()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    intentHandler.handleIntent(this, intent)
    finish()
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    intentHandler.handleIntent(this, intent)
    finish()
  }
}
