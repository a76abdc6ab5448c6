package app.di

import app.analytics.Analytics
import app.config.AppConfig
import app.events.ActionProcessor
import inapp.ActivityLifecycleHandler
import inapp.LifecycleDelegate
import inapp.LifecycleHandlerHolder
import app.session.ClockSource
import app.session.SessionStore

/**
 * Read through components, which always returns the AppComponentsImpl singleton, so every caller
 * shares one set of instances.
 */
internal interface AppComponents {

    val config: AppConfig

    val sessionStore: SessionStore

    val events: ActionProcessor

    val storage: ActivityLifecycleHandler

    val loader: LifecycleDelegate

    val preferences: LifecycleHandlerHolder

    val analytics: Analytics

    val clock: ClockSource
}
