package reporting

import android.content.Context
import app.events.Event
import app.events.EventsDatabaseHelper
import app.push.UserProfilePayload
import quamerio.AppLogger

/**
 * Records events in the events database, where EventsService picks them up to send.
 */
internal object EventReporter {
    private var database: EventsDatabaseHelper? = null

    @Suppress("UNUSED_PARAMETER")
    fun init(context: Context, db: EventsDatabaseHelper) {
        database = db
    }

    /**
     * Stores the event with the current time in seconds and the user's profile; nothing is stored
     * before init.
     */
    fun record(
        name: String,
        stringParams: Map<String, String> = emptyMap(),
        integerParams: Map<String, Int> = emptyMap(),
        booleanParams: Map<String, Boolean> = emptyMap(),
        dateParams: Map<String, Int> = emptyMap()
    ) {
        val db = database ?: return AppLogger.logError("Event $name cannot be recorded before initialization")
        val event = Event(
            name = name,
            timestamp = System.currentTimeMillis() / 1000,
            booleanParams = LinkedHashMap(booleanParams),
            stringParams = LinkedHashMap(stringParams),
            integerParams = LinkedHashMap(integerParams),
            dateParams = LinkedHashMap(dateParams),
            userData = UserProfilePayload().toJson()
        )
        if (db.insertEvent(event) == -1L) AppLogger.logError("Event $name cannot be stored")
    }
}
