/*
 * Drives attribution and user id delivery through the public SDK calls against the backend.
 * Recorder notes each delivery and whether it ran on the main looper, so tests can check the
 * delivery thread and that nothing arrives in the background. Waits go through await, which idles
 * the main looper.
 */
package ir.dorravo

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.session.SessionState
import com.taltatec.app.AppTest
import com.taltatec.app.MainActivity
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.utils.Time
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class AttributionTest : AppTest() {

    private class Recorder : OnAttributionChangeListener {
        /**
         * A copy-on-write list, since deliveries may be added on one thread while the test reads
         * on another.
         */
        val received = CopyOnWriteArrayList<Pair<AttributionData, Boolean>>()
        override fun onAttributionChanged(attributionData: AttributionData) {
            received.add(attributionData to (Looper.myLooper() == Looper.getMainLooper()))
        }
    }

    @Test
    fun definiteAttributionIsDeliveredOnTheUiThreadWhileResumedAndReplayedToLaterListeners() {
        val app = app()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        val preferences = app.getSharedPreferences("metrix_preferences", 0)
        // A stored user id shows the backend has answered the first start.
        await("the backend's user id on disk") { !preferences.getString("metrix_user_id", null).isNullOrEmpty() }
        // The next start asks at once, for a user the backend has heard from.
        Metrix.initialize(app)
        val listener = Recorder()
        Metrix.setOnAttributionChangedListener(listener)
        await("attribution delivered") {
            listener.received.any { it.first.attributionStatus == AttributionStatus.ATTRIBUTED }
        }
        // The last delivery is checked, since earlier ones may carry other statuses before the
        // attributed one.
        val (delivered, onUiThread) = listener.received.last()
        assertEquals("organic", delivered.acquisitionSource)
        assertTrue(onUiThread)

        val late = Recorder()
        Metrix.setOnAttributionChangedListener(late)
        await("stored attribution replayed") { late.received.isNotEmpty() }
        // A late listener gets the stored result exactly once, on the main thread.
        assertEquals(listOf(delivered to true), late.received)
        activity.pause().stop().destroy()
    }

    @Test
    fun notYetAttributedIsRetriedAndTheAnswerStoredWithoutDeliveryInTheBackground() {
        SessionState.isActive = false // a fresh process starts in the background; the flag is static
        app()
        val manager = MetrixInternals.metrixOrFail!!.attributionManager()
        val listener = Recorder()
        Metrix.setOnAttributionChangedListener(listener)
        await("first attribution request") {
            ShadowLog.getLogsForTag("Metrix").any { it.msg.contains("Requesting for attribution info {Retry count=0}") }
        }
        // The backend hears from the user only now, after the first (NOT_ATTRIBUTED_YET) answer.
        Metrix.newEvent("signup")
        // Twenty seconds allows for the retry that follows the unattributed first answer.
        await("attribution stored", 20_000) { manager.attributionRetrieved }
        val userId = MetrixInternals.metrixOrFail!!.userIdHolder().userId
        val path = "/analyze/attribution/$APP_ID/app-user-attribution-info?user-id="
        // The first request had an empty user id and a later one the stored id, so the retry used
        // the id learned in between.
        assertTrue(backend.requests().containsAll(listOf("GET $path", "GET $path$userId")))
        assertEquals(AttributionStatus.ATTRIBUTED, manager.attributionData.attributionStatus)
        assertEquals("organic", manager.attributionData.acquisitionSource)
        // Idling the main looper runs any posted delivery before checking that there is none.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("nothing is delivered in the background", listener.received.isEmpty())
    }

    @Test
    fun userIdListenersGetTheBackendIdOrTheStoredOne() {
        app()
        // Each entry holds the id and whether it arrived on the main looper.
        val early = CopyOnWriteArrayList<Pair<String, Boolean>>()
        Metrix.setUserIdListener(object : UserIdListener {
            override fun onUserIdReceived(userId: String) {
                early.add(userId to (Looper.myLooper() == Looper.getMainLooper()))
            }
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        await("user id delivered") { early.isNotEmpty() }
        val stored = MetrixInternals.metrixOrFail!!.userIdHolder().userId
        assertTrue(stored.isNotEmpty())
        // The listener set before the activity got exactly one call, on the main thread, with the
        // id that was stored.
        assertEquals(listOf(stored to true), early)

        val late = CopyOnWriteArrayList<String>()
        Metrix.setUserIdListener(object : UserIdListener {
            override fun onUserIdReceived(userId: String) {
                late.add(userId)
            }
        })
        await("stored user id delivered") { late.isNotEmpty() }
        // A listener set after the id is known gets the stored one.
        assertEquals(listOf(stored), late)
        activity.pause().stop().destroy()
    }

    @Test
    fun deeplinkWithMetrixTokenAsksForReAttribution() {
        app()
        val component = MetrixInternals.metrixOrFail!!
        // Marked as retrieved so that the token deeplink below has a result to clear.
        component.attributionManager().attributionRetrieved = true
        // A known session end time, which must reappear as the string 123456 in the event data.
        component.eventCourier().lastSessionHolder.lastSessionEndTime = Time(123456, TimeUnit.MILLISECONDS)
        fun reAttributions() = backend.events(APP_ID).filter { it["name"] == "DEEPLINK_RE_ATTRIBUTION" }
        fun launch(uri: String) = Robolectric.buildActivity(
            MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        ).setup().pause().stop().destroy()

        // A deeplink without the token sends only a session start and leaves attribution marked as
        // retrieved.
        launch("taltatec://open?campaign=x")
        await("session start sent") { backend.events(APP_ID).isNotEmpty() }
        assertTrue(component.attributionManager().attributionRetrieved)

        launch("taltatec://open?metrix_token=abc")
        await("re-attribution sent") { reAttributions().isNotEmpty() }
        assertEquals(1, reAttributions().size)
        // The event data carries the token and the last session end in milliseconds, as text.
        assertEquals(mapOf("metrix_token" to "abc", "last_session" to "123456"), reAttributions()[0]["data"])
        assertFalse(component.attributionManager().attributionRetrieved)
    }
}
