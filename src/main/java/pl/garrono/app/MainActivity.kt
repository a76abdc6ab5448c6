/*
 * Flutter activity that hands its current intent to IntentHandler after every resume.
 */
package pl.garrono.app

import intents.IntentHandler
import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity() {
    override fun onPostResume() {
        super.onPostResume()
        IntentHandler.handle(intent)
    }
}
