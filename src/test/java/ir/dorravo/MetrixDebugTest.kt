/*
 * Drives the SDK's debug command handler with scripted input and checks what each command does,
 * seen on the stub backend, in the "Metrix" log or in the permissions it asked for. Each test
 * starts the app with app() and builds a MetrixDebug over the live component's context and event
 * store. It passes a command name and an Input that answers every text prompt with one fixed
 * string, then polls with await until the effect shows. Input fails every number prompt, so a
 * command that needs a number gets an error rather than a value.
 */
package ir.dorravo

import androidx.work.WorkManager
import com.taltatec.app.AppTest
import io.reactivex.rxjava3.core.Single
import ir.dorravo.internal.DebugInput
import ir.dorravo.internal.MetrixDebug
import ir.dorravo.internal.MetrixInternals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.Collections

class MetrixDebugTest : AppTest() {

    /** Answers every prompt with the given text and keeps the permissions it was asked for. */
    private class Input(private val answer: String) : DebugInput {
        /**
         * Synchronized so the test thread can poll it in await while the handler adds to it from
         * whatever thread it runs on.
         */
        val requested: MutableList<List<String>> = Collections.synchronizedList(mutableListOf())
        override fun prompt(title: String, name: String, sample: String): Single<String> = Single.just(answer)
        override fun promptNumber(title: String, name: String, sample: Long?): Single<Long> =
            Single.error(UnsupportedOperationException())
        override fun requestPermissions(vararg permission: String) { requested.add(permission.toList()) }
    }

    /**
     * Must follow app(): metrixOrFail is read with !!, so it throws while no SDK component exists.
     */
    private fun debug() = MetrixInternals.metrixOrFail!!.let { MetrixDebug(it.context(), it.eventStore()) }

    /**
     * Keeps only Metrix-tag messages that begin with "[AdminDebug] " plus the given text; for
     * example, adminLog("Works Status") matches "[AdminDebug] Works Status ...".
     */
    private fun adminLog(start: String) =
        ShadowLog.getLogsForTag("Metrix").map { it.msg }.filter { it.startsWith("[AdminDebug] $start") }

    /**
     * Compares through toString, so the event's type matches by its text whatever object the JSON
     * decoding gave.
     */
    private fun events(type: String) = backend.events(APP_ID).filter { it["type"].toString() == type }

    @Test
    fun sendCommandsSendAnEventAndARevenue() {
        app()
        val debug = debug()
        debug.handleCommand("sendEvent", Input("wkyni"))
        debug.handleCommand("sendRevenue", Input("ylumo 25000 IRR Purchase1"))
        // The same revenue in call-like form. single() below expects exactly one REVENUE event, so
        // only one of the two forms may lead to a sent event.
        debug.handleCommand("sendRevenue", Input("ylumo(25000, IRR, Purchase1)"))
        await("the revenue") { events("REVENUE").isNotEmpty() }
        await("the custom event") { events("CUSTOM").isNotEmpty() }

        val custom = events("CUSTOM").single()
        assertEquals("wkyni", custom["name"])
        // The prompt answer has no attributes, so the test expects the command to attach this map
        // on its own.
        assertEquals(mapOf("key1" to "value1"), custom["attributes"])
        val revenue = events("REVENUE").single()
        assertEquals("ylumo", revenue["name"])
        assertEquals(25000.0, revenue["revenue"])
        assertEquals("IRR", revenue["currency"])
        assertEquals("Purchase1", revenue["orderId"])
    }

    @Test
    fun statusCommandsLogTheMetrixWorksAndTheStoredEvents() {
        val app = app()
        // The stub answers event posts with 500 while refusing. The event therefore can't be
        // delivered, and the test can wait for it to sit in the store while the posting work is
        // queued.
        backend.setRefusing(true)
        Metrix.newEvent("kept")
        val store = MetrixInternals.metrixOrFail!!.eventStore()
        val works = { WorkManager.getInstance(app).getWorkInfosByTag("metrix").get() }
        await("the events poster work") { works().isNotEmpty() && store.allEvents().isNotEmpty() }

        val debug = debug()
        debug.handleCommand("workManagerStatus", Input(""))
        await("the works log") { adminLog("Works Status").isNotEmpty() }
        val worksLog = adminLog("Works Status").single()
        // single() also requires that exactly one work carries the "metrix" tag.
        assertTrue(worksLog, worksLog.contains("Id=${works().single().id}"))
        assertTrue(worksLog, worksLog.contains("metrix_events_sender_task"))
        assertTrue(worksLog, worksLog.contains("Tags=[messaging.EventsPosterTask,"))

        debug.handleCommand("eventStore", Input(""))
        await("the event store log") { adminLog("EventStore:").isNotEmpty() }
        // The whole message must match: the store's contents, in toString form, inside
        // "{Store=...}".
        assertEquals("[AdminDebug] EventStore: {Store=${store.allEvents()}}", adminLog("EventStore:").single())
    }

    @Test
    fun ensurePermissionsAsksForTheFourWhenOneIsMissing() {
        val app = app()
        val permissions = listOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_NETWORK_STATE"
        )
        // Grants every permission but ACCESS_FINE_LOCATION, so exactly one is missing.
        shadowOf(app).grantPermissions(*permissions.drop(1).toTypedArray())
        val input = Input("")
        debug().handleCommand("ensurePermissions", input)
        await("the permission request") { input.requested.isNotEmpty() }
        // Expects one request that names all four permissions in this order, not just the missing
        // one.
        assertEquals(listOf(permissions), input.requested)

        shadowOf(app).grantPermissions(permissions[0])
        debug().handleCommand("ensurePermissions", input)
        await("the granted log") { adminLog("Permissions are already granted").isNotEmpty() }
        // After the last grant, the second call must only log: the count of requests stays at 1.
        assertEquals(1, input.requested.size)
    }
}
