/*
 * Runs the SDK's event paths against a config allowing two attributes per item, each value at most
 * eight characters. sent filters the backend's received events by type and optional name, and
 * metaData reads one received parcel's stamps. Tests cover stamping, the attribute and token
 * limits, resending after refusal, restoring stored events, and the debounce and buffer settings.
 */
package ir.dorravo

import androidx.work.WorkManager
import com.taltatec.app.AppTest
import com.taltatec.app.MainActivity
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.session.SessionActivity
import ir.dorravo.utils.Time
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.util.concurrent.TimeUnit

class EventsTest : AppTest() {

    override fun sdkConfig(): MutableMap<String, Any> = mutableMapOf("maxAttributesCount" to 2, "maxAttributeSize" to 8)

    private fun sent(type: String, name: Any? = null) =
        backend.events(APP_ID).filter { it["type"] == type && (name == null || it["name"] == name) }

    @Suppress("UNCHECKED_CAST")
    private fun metaData(parcel: Int) = backend.parcels(APP_ID)[parcel]["metaData"] as Map<String, Map<String, Any>>

    @Test
    fun customEventIsSentStampedAndLeavesTheStore() {
        app()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val component = started()
        Metrix.newEvent("buy", mapOf("color" to "red", "size" to "L"))
        await("the custom event") { sent("CUSTOM", "buy").isNotEmpty() }
        val event = sent("CUSTOM", "buy").single()
        assertEquals(mapOf("color" to "red", "size" to "L"), event["attributes"])
        assertEquals(component.sessionProvider().sessionIdProvider.sessionId, event["sessionId"])
        // JSON numbers come back as doubles, so the session number 0 reads as 0.0.
        assertEquals(0.0, event["sessionNum"])
        val metaData = metaData(0)
        // All ten stamp names are present in the first parcel.
        assertEquals(setOf("acquisition", "app", "referrer", "location", "connection", "device", "sim",
            "user", "systemAttributes", "userAttributes"), metaData.keys)
        assertEquals("com.taltatec.app", metaData["app"]!!["packageName"])
        // The parcel had no user id: the one the SDK keeps is the backend's answer.
        assertEquals(null, metaData["user"]!!["userId"])
        await("the answer's user id") { component.userIdHolder().userId.isNotEmpty() }
        // Waits until no CUSTOM event remains stored, so a sent event leaves the store.
        await("the store to empty") { component.eventStore().allEvents().none { it.type == EventType.CUSTOM } }
    }

    @Test
    fun limitsRevenueUserAttributesAndPushToken() {
        app()
        started()
        // Three attributes exceed the limit of two and a nine-character value exceeds eight, so
        // neither event is sent.
        Metrix.newEvent("many", mapOf("a" to "1", "b" to "2", "c" to "3"))
        Metrix.newEvent("long", mapOf("a" to "123456789"))
        // The over-long user attribute is refused and the later gold value is the one stamped.
        Metrix.addUserAttributes(mapOf("tier" to "123456789"))
        Metrix.addUserAttributes(mapOf("tier" to "gold"))
        Metrix.newRevenue("ylumo", 25000.0, RevenueCurrency.IRR, "Purchase1")
        // An empty push token sends nothing; only tok arrives, as an FCM_TOKEN system event.
        Metrix.setPushToken("")
        Metrix.setPushToken("tok")
        await("the revenue") { sent("REVENUE").isNotEmpty() }
        // Only the revenue and one system event reached the backend.
        assertEquals(listOf("REVENUE", "SYSTEM"), backend.events(APP_ID).map { it["type"].toString() }.sorted())
        val revenue = sent("REVENUE").single()
        assertEquals(listOf("ylumo", 25000.0, "IRR", "Purchase1"),
            listOf(revenue["name"], revenue["revenue"], revenue["currency"], revenue["orderId"]))
        val token = sent("SYSTEM").single()
        assertEquals(listOf("FCM_TOKEN", mapOf("token" to "tok")), listOf(token["name"], token["data"]))
        assertEquals(mapOf("tier" to "gold"), metaData(0)["userAttributes"])
    }

    @Test
    fun failedSendIsSentAgainByEventsPosterTask() {
        val app = app()
        started()
        backend.setRefusing(true)
        Metrix.newEvent("retry")
        // A poster task tagged metrix exists once the refused send failed.
        await("the poster task") { WorkManager.getInstance(app).getWorkInfosByTag("metrix").get().isNotEmpty() }
        assertTrue(sent("CUSTOM").isEmpty())
        backend.setRefusing(false)
        // The resend can take longer, hence thirty seconds.
        await("the retried send", 30_000) { sent("CUSTOM", "retry").size == 1 }
    }

    @Test
    fun storedEventsAreRestoredAfterARestart() {
        val app = app()
        val first = started()
        backend.setRefusing(true)
        Metrix.newEvent("kept")
        await("the poster task") { WorkManager.getInstance(app).getWorkInfosByTag("metrix").get().isNotEmpty() }
        // The process ends: its scheduled work goes with it.
        WorkManager.getInstance(app).cancelUniqueWork("metrix_events_sender_task")
        // Exactly one stored entry means the refused event was persisted.
        await("the event on disk") { first.eventStore().preferences.all.size == 1 }
        // An event stored before can be stored again without being persisted anew.
        assertTrue(first.eventStore().storeEvent(first.eventStore().allEvents().single(), persist = false))
        backend.setRefusing(false)
        // Re-initialization acts as a new process start, which must load and send the stored
        // event.
        Metrix.initialize(app)
        val second = started()
        await("the restored event") { sent("CUSTOM", "kept").size == 1 }
        await("the store to empty") { second.eventStore().allEvents().isEmpty() }
    }

    @Test
    fun immediateIsSentAtOnceAndWheneverWaitsForTheBuffer() {
        // Registered again with a long debounce time and a buffer of three events.
        backend.registerApp(APP_ID, mapOf("debounceTime" to 600_000, "bufferCount" to 3))
        val app = app()
        started()
        // The senders read debounce and buffer when built: start again with the stored config.
        Metrix.initialize(app)
        val component = started()
        Metrix.newEvent("w1")
        Metrix.newEvent("w2")
        await("the events on disk") { component.eventStore().preferences.all.size == 2 }
        // Two events sit in the store; the ten-minute debounce holds them.
        assertTrue(sent("CUSTOM").isEmpty())
        Metrix.newEvent("w3")
        // The third event fills the buffer of three, and all three go out together.
        await("the full buffer") { sent("CUSTOM").size == 3 }
        // A session stop is sent at once, without waiting for the buffer.
        component.eventCourier().sendSessionStop(listOf(SessionActivity("MainActivity", Time(0, TimeUnit.MILLISECONDS), Time(0, TimeUnit.MILLISECONDS), 5)),
            Time(System.currentTimeMillis(), TimeUnit.MILLISECONDS))
        await("the session stop") { sent("SESSION_STOP").size == 1 }
    }
}
