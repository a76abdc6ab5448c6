/*
 * Keeps Event records in one SQLite table, events, which is created on first open and dropped and
 * recreated on a version change, so an upgrade discards all stored rows. Inserting writes name,
 * timestamp and user data as plain columns and each parameter map serialized into its own BLOB
 * column. Querying reverses this row by row, logging and skipping rows it cannot rebuild. The open
 * callbacks and every public method hold one private lock, so schema changes, reads and writes
 * through a helper never overlap.
 */
package app.events

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import quamerio.AppLogger
import app.util.deserialize
import app.util.serialize

internal class EventsDatabaseHelper(context: Context) : SQLiteOpenHelper(context, "Events.db", null, 3) {

    /**
     * Kotlin's synchronized is reentrant, so onUpgrade can call onCreate, which calls createTable,
     * while already holding this lock.
     */
    private val lock = Any()

    override fun onCreate(database: SQLiteDatabase?) {
        synchronized(lock) {
            createTable(database)
        }
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        synchronized(lock) {
            // Dropping before creating means any version change, for example 2 to 3, leaves an
            // empty table with the current columns.
            dropTable(database)
            onCreate(database)
        }
    }

    fun createTable(database: SQLiteDatabase?) {
        synchronized(lock) {
            // IF NOT EXISTS makes a repeat call a no-op; _id as INTEGER PRIMARY KEY is filled in
            // by SQLite when an insert leaves it out.
            database?.execSQL("CREATE TABLE IF NOT EXISTS events " +
                    "(_id INTEGER PRIMARY KEY," +
                    "name TEXT," +
                    "timestamp REAL," +
                    "stringParameters BLOB, " +
                    "booleanParameters BLOB, " +
                    "integerParameters BLOB, " +
                    "dateParameters BLOB, " +
                    "userData TEXT" +
                    ")")
        }
    }

    fun dropTable(database: SQLiteDatabase?) {
        synchronized(lock) {
            database?.execSQL("DROP TABLE IF EXISTS events")
        }
    }

    @SuppressLint("Range")
    fun queryEvents(limit: Int? = null, selection: String? = null,
                    selectionArgs: Array<String>? = null): List<Event> {
        synchronized(lock) {
            // A null limit or selection means no LIMIT clause and every row; with no ORDER BY, row
            // order is not defined.
            val cursor = readableDatabase.query("events", COLUMNS, selection, selectionArgs, null,
                null, null, limit?.toString())
            val list = arrayListOf<Event>()
            cursor?.use {
                while (it.moveToNext()) {
                    // A row that cannot be read is logged and skipped
                    runCatching {
                        val _id = it.getInt(it.getColumnIndex("_id"))
                        val name = it.getString(it.getColumnIndex("name"))
                        val timestamp = it.getLong(it.getColumnIndex("timestamp"))
                        // as? turns a value that is null or not a map into an empty map instead of
                        // failing the row.
                        val stringParameters =
                            deserialize(it.getBlob(it.getColumnIndex("stringParameters"))) as? MutableMap<String, String> ?: mutableMapOf()
                        val booleanParameters =
                            deserialize(it.getBlob(it.getColumnIndex("booleanParameters"))) as? MutableMap<String, Boolean> ?: mutableMapOf()
                        val integerParameters =
                            deserialize(it.getBlob(it.getColumnIndex("integerParameters"))) as? MutableMap<String, Int> ?: mutableMapOf()
                        val dateParameters =
                            deserialize(it.getBlob(it.getColumnIndex("dateParameters"))) as? MutableMap<String, Int> ?: mutableMapOf()
                        val userData = it.getString(it.getColumnIndex("userData"))
                        // Arguments are positional, so booleans come before strings here to match
                        // Event's constructor order.
                        list.add(
                            Event(
                                _id,
                                name,
                                timestamp,
                                booleanParameters,
                                stringParameters,
                                integerParameters,
                                dateParameters,
                                userData
                            )
                        )
                    }.onFailure {
                        AppLogger.logError("EventsDatabaseHelper: cursor not able to read EventsDatabaseTable item")
                    }
                }
            }
            return list
        }
    }

    fun deleteEvents(ids: List<Int>) {
        synchronized(lock) {
            ids.forEach {
                // One delete per id; an empty list deletes nothing and an unknown id matches no
                // row.
                writableDatabase.delete("events", "_id = $it", null)
            }
        }
    }

    fun insertEvent(event: Event): Long {
        synchronized(lock) {
            val values = ContentValues()
            // Event.id is not written, so the stored row gets a new _id rather than the event's
            // own id.
            values.put("name", event.name)
            values.put("timestamp", event.timestamp)

            // When serialize returns null the column is left out and stored as NULL.
            serialize(event.stringParams)?.let {
                values.put("stringParameters", it)
            }

            serialize(event.integerParams)?.let {
                values.put("integerParameters", it)
            }

            serialize(event.booleanParams)?.let {
                values.put("booleanParameters", it)
            }

            serialize(event.dateParams)?.let {
                values.put("dateParameters", it)
            }

            values.put("userData", event.userData)

            // Returns the new row id, or -1 if SQLite reports an error.
            return writableDatabase.insert("events", null, values)
        }
    }

    companion object {
        /**
         * Names match the columns created in createTable and read back in queryEvents.
         */
        private val COLUMNS = arrayOf("_id", "name", "timestamp", "stringParameters", "booleanParameters",
            "integerParameters", "dateParameters", "userData")
    }
}
