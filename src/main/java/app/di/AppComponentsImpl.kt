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

/**
 * Properties initialize top to bottom on first access, so each one may only use those declared
 * above it.
 */
internal object AppComponentsImpl : AppComponents {

    val logger = HttpClient()

    val loggerAdapter = RestClient(logger)

    val configFactory = ConfigFactory()

    override val clock: ClockSource = ClockSourceImpl(loggerAdapter)

    override val sessionStore: SessionStore = SessionStoreImpl(loggerAdapter)

    override val events = ActionProcessor(configFactory)

    override val analytics = Analytics()

    private val repository = LifecycleDelegateImpl(analytics)

    override val storage = ActivityLifecycleHandler(repository)

    override val preferences = LifecycleHandlerHolder()

    /**
     * Must be declared before config, which receives the current instance; reassigning this later
     * does not change what config holds.
     */
    var configSource: ConfigSource = EventDispatcherImpl()
        private set

    override val config = AppConfig(
        sdkConfiguration = events,
        configSource = configSource
    )

    /**
     * The same instance that storage wraps, so loader and storage act on one object.
     */
    override val loader = repository
}
