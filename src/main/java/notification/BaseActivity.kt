package notification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.config.AppConfig
import app.di.AppComponentsHolder

/**
 * Base of the activities that notification taps and in-app buttons open. Has no UI: hands its
 * intent to AppConfig, then finishes at once.
 */
abstract class BaseActivity : Activity() {
    private val openHandler: AppConfig = AppComponentsHolder.components.config

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openHandler.open(this, intent)
        finish()
    }

    /**
     * Runs when an instance already exists, as with the SINGLE_TOP action intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openHandler.open(this, intent)
        finish()
    }
}
