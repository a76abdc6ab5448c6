/*
 * Holds an ActivityLifecycleHandler, by default the one from AppComponentsHolder.
 */
package inapp

import app.di.AppComponentsHolder

class LifecycleHandlerHolder(
    private val activityLifecycleHandler: ActivityLifecycleHandler = AppComponentsHolder.components
        .activityLifecycleHandler
)
