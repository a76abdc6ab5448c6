/*
 * Checks that EventsService sends the events that EventReporter stored and deletes only the ones
 * the server accepted. record writes each event into EventsDatabaseHelper's table. The service's
 * work, run directly by reflection, sends nothing while no push token is saved and keeps the
 * events. Once a token is saved, it posts each event. The second test starts no server, so its
 * event is not accepted and stays in the table.
 */
package pl.quamerio.push.service

import android.content.Intent
import app.events.EventsDatabaseHelper
import org.junit.After
import org.junit.Before
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import pl.quamerio.push.provider.QuamerioProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import reporting.EventReporter
import standin.StandInServer
import tokens.PushPreferences

@RunWith(RobolectricTestRunner::class)
class EventsServiceTest {
    private val database = EventsDatabaseHelper(RuntimeEnvironment.getApplication())
    private var server: StandInServer? = null

    // Android starts the provider with the app, the Application as its context; Robolectric leaves it to the test.
    @Before
    fun startApp() { QuamerioProvider().attachInfo(RuntimeEnvironment.getApplication(), null) }

    @After
    fun stopServer() { server?.shutdown() }

    /**
     * onHandleWork is protected, so it is called by reflection. This runs the service's work on
     * the test thread with no JobScheduler involved.
     */
    private fun sendEvents() {
        val service = Robolectric.setupService(EventsService::class.java)
        EventsService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }
            .invoke(service, Intent())
    }

    @Test
    fun sendsRecordedEventsOnlyWithSavedTokenAndDeletesSentOnes() {
        val stand = StandInServer().start().also { server = it }
        EventReporter.record("purchase", stringParams = mapOf("item" to "book"), integerParams = mapOf("count" to 2))
        assertEquals("book", database.queryEvents().single().stringParams["item"])

        sendEvents()
        assertTrue(stand.received("events/").isEmpty())
        assertEquals(1, database.queryEvents().size)

        PushPreferences.saveToken("tok")
        sendEvents()
        val body = stand.received("events/").single().body
        assertEquals("purchase", body["eventName"].asString)
        // pushId joins the saved token and the app id with "|||", here "tok" and "garrono-app".
        assertEquals("tok|||garrono-app", body["pushId"].asString)
        assertEquals("book", body["additionalStringFields"].asJsonObject["item"].asString)
        assertEquals(2, body["additionalNumericFields"].asJsonObject["count"].asInt)
        assertTrue(body["userData"].asString.contains("user_profile"))
        assertTrue(database.queryEvents().isEmpty())
    }

    @Test
    fun eventNotAcceptedStaysStored() {
        PushPreferences.saveToken("tok")
        EventReporter.record("opened")
        sendEvents()
        assertEquals("opened", database.queryEvents().single().name)
    }
}
