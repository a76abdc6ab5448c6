/*
 * Lists the shared services the app reaches from one place: configuration, session storage, action
 * processing, in-app lifecycle handling, analytics and a clock. AppComponentsHolder hands out
 * AppComponentsImpl as this type.
 */
package app.di

import app.analytics.Analytics
import app.config.AppConfig
import app.events.ActionProcessor
import inapp.ActivityLifecycleHandler
import inapp.LifecycleDelegate
import inapp.LifecycleHandlerHolder
import app.session.ClockSource
import app.session.SessionStore

internal interface AppComponents {

    val config: AppConfig

    val sessionStore: SessionStore

    val actionProcessor: ActionProcessor

    val activityLifecycleHandler: ActivityLifecycleHandler

    val lifecycleDelegate: LifecycleDelegate

    val lifecycleHandlerHolder: LifecycleHandlerHolder

    val inAppPushManager: Analytics

    val clock: ClockSource
}
