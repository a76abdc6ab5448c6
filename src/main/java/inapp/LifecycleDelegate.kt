/*
 * Callbacks for the app entering the foreground, with an optional context, and the background.
 */
package inapp

import android.content.Context

interface LifecycleDelegate {
    fun onEnterForeground(context: Context?)
    fun onEnterBackground()
}
