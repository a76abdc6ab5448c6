/*
 * Sends events stored in the local database to the session store as a JobIntentService job.
 * onHandleWork reads the saved push token and every stored event, then launches one coroutine per
 * event inside runBlocking. Each event is deleted from the database only after its own send
 * succeeds, so failed events stay for a later run.
 */
package pl.quamerio.push.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import quamerio.AppLogger
import device.DeviceInfoProvider
import app.di.AppComponentsHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.push.PushEventFields
import app.events.EventsDatabaseHelper
import quamerio.push.PushConfig
import tokens.PushPreferences
import util.encode

/**
 * Service is responsibled for sending all events saved in local database.
 */
class EventsService : JobIntentService() {
    /**
     * Holds each job launched by onHandleWork so they can all be joined before the work item ends.
     */
    private val workItems: MutableList<Job> = mutableListOf()

    companion object {
        // Job id passed to enqueueWork; RegisterDeviceService uses 2000.
        private const val JOB_ID = 3000

        fun enqueueWork(context: Context) {
            enqueueWork(context, EventsService::class.java, JOB_ID, Intent(context, EventsService::class.java))
        }
    }

    override fun onHandleWork(intent: Intent) {
        runBlocking {
            val database = EventsDatabaseHelper(applicationContext)
            val sessionStore = AppComponentsHolder.components.sessionStore

            val token = PushPreferences.getToken()

            val events = database.queryEvents()

            if (events.isEmpty()) {
                stopSelf()
                return@runBlocking
            }

            // Without a saved token nothing is sent, and the events stay in the database.
            if (token != null) {
                events.map {
                    val enqueueEventWork = launch {
                        val appId = PushConfig.appId
                        val deviceInfo = DeviceInfoProvider.getInfo()
                        // The push id joins token and app id with "|||"; for example, token abc
                        // and app id 7 give abc|||7.
                        val pushId = token + "|||" + appId
                        val pushEvent = PushEventFields(pushId, deviceInfo.email.encode(), deviceInfo.phoneNumber.encode(), it.name, it.timestamp, it.userData)

                        pushEvent.apply {
                            // The typed parameters of the stored event are copied onto the request
                            // after it is built.
                            stringFields = it.stringParams
                            booleanFields = it.booleanParams
                            integerFields = it.integerParams
                            dateFields = it.dateParams
                        }

                        val result = sessionStore.send(pushEvent)
                        if (result.isSuccessful) {
                            AppLogger.logInfo("""Event has been deleted from DB: ${it.id}""")
                            database.deleteEvents(listOf(it.id))
                        }
                    }

                    workItems.add(enqueueEventWork)
                }
            }


            // The coroutines run on the runBlocking thread, so they make progress while this loop
            // waits on them.
            for (item in workItems) {
                item.join()
            }
        }
    }
}
