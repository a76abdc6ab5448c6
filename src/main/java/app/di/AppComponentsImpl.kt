/*
 * Builds each shared service once, when the object is first used, and wires them together through
 * constructor arguments. Properties initialize from top to bottom, so each one may use only those
 * declared above it: the HTTP client feeds the REST client, which feeds the clock and the session
 * store, and config needs both the action processor and the config source.
 */
package app.di

import app.analytics.Analytics
import app.config.AppConfig
import app.config.ConfigFactory
import app.config.ConfigSource
import app.events.ActionProcessor
import app.events.EventDispatcherImpl
import inapp.ActivityLifecycleHandler
import inapp.LifecycleDelegateImpl
import inapp.LifecycleHandlerHolder
import http.HttpClient
import http.RestClient
import app.session.ClockSource
import app.session.ClockSourceImpl
import app.session.SessionStore
import app.session.SessionStoreImpl

internal object AppComponentsImpl : AppComponents {

    val httpClient = HttpClient()

    val restClient = RestClient(httpClient)

    val configFactory = ConfigFactory()

    override val clock: ClockSource = ClockSourceImpl(restClient)

    override val sessionStore: SessionStore = SessionStoreImpl(restClient)

    override val actionProcessor = ActionProcessor(configFactory)

    override val inAppPushManager = Analytics()

    private val lifecycleDelegateImpl = LifecycleDelegateImpl(inAppPushManager)

    override val activityLifecycleHandler = ActivityLifecycleHandler(lifecycleDelegateImpl)

    override val lifecycleHandlerHolder = LifecycleHandlerHolder()

    /**
     * config receives the value held here at initialization, so a later assignment would not reach
     * it.
     */
    var configSource: ConfigSource = EventDispatcherImpl()
        private set

    override val config = AppConfig(
        actionProcessor = actionProcessor,
        configSource = configSource
    )

    /**
     * The same instance that activityLifecycleHandler wraps, so both act on one object.
     */
    override val lifecycleDelegate = lifecycleDelegateImpl
}
