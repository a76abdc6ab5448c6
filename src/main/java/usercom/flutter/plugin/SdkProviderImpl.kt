/*
 * Holds one process-wide chain of objects: a StateHolder, a SessionHolder built on it, and a
 * NotificationIntentHandler built on that SessionHolder, which getSdk returns.
 */
package usercom.flutter.plugin

import notification.NotificationIntentHandler
import session.SessionHolder
import session.StateHolder

object SdkProviderImpl : SdkProvider {
    val stateHolder: StateHolder = StateHolder()

    var sessionHolder: SessionHolder = SessionHolder(stateHolder)
        private set

    /**
     * Object properties initialize in declaration order, so this must stay below sessionHolder. It
     * captures the sessionHolder instance that exists at creation.
     */
    private val sdkInstance: NotificationIntentHandler = NotificationIntentHandler(sessionHolder)

    override fun getSdk(): NotificationIntentHandler = sdkInstance
}
