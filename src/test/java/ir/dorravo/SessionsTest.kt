/*
 * Checks session tracking as Robolectric activities are resumed and paused, with
 * sessionEndThreshold at 1000 ms. The tests expect each resumed activity to add an entry to
 * sessionActivities and a pause to add its visible time. A pause with no resume within the
 * threshold should send SESSION_STOP and move to session number 1 with a new id. Sent events are
 * read back from the stub backend, and onCpu runs a block on the cpu scheduler and blocks until it
 * completes.
 */
package ir.dorravo

import android.app.Activity
import com.taltatec.app.AppTest
import com.taltatec.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

class SessionsTest : AppTest() {

    /**
     * A second activity class, so the screen flow holds two different names.
     */
    class OtherActivity : Activity()

    override fun sdkConfig(): MutableMap<String, Any> = mutableMapOf("sessionEndThreshold" to 1000)

    private fun sent(type: String) = backend.events(APP_ID).filter { it["type"] == type }

    private fun onCpu(block: () -> Unit) = io.reactivex.rxjava3.core.Completable.fromAction(block)
        .subscribeOn(app.core.util.ThreadSchedulers.cpu).blockingAwait()

    @Test
    fun resumeStartsASessionAndPauseAddsTheVisibleTime() {
        app()
        val sessions = started().sessionProvider()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        await("the activity") { sessions.sessionActivities.isNotEmpty() }
        await("the tracked activity") { sessions.appLifecycleListener.activityStack == listOf("MainActivity") }
        val resumed = System.currentTimeMillis()
        Thread.sleep(300)
        main.pause()
        val paused = System.currentTimeMillis()
        await("the duration") { sessions.sessionActivities.lastOrNull()?.duration ?: 0 > 0 }
        val activity = sessions.sessionActivities.single()
        assertEquals("MainActivity", activity.name)
        // At least 250 ms: the 300 ms sleep minus slack. At most the measured resume-to-pause span
        // plus 500 ms.
        assertTrue(activity.duration in 250..paused - resumed + 500)
        await("the session start") { sent("SESSION_START").isNotEmpty() }
        // JSON numbers come back as Double; the first session is number 0.
        assertEquals(0.0, sent("SESSION_START").single()["sessionNum"])
    }

    @Test
    fun noResumeForTheThresholdEndsTheSession() {
        app()
        val component = started()
        val ids = component.sessionProvider().sessionIdProvider
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        await("the first activity") { component.sessionProvider().sessionActivities.isNotEmpty() }
        val firstId = ids.sessionId
        Thread.sleep(50)
        main.pause()
        val other = Robolectric.buildActivity(OtherActivity::class.java).setup()
        Thread.sleep(50)
        other.pause()
        val activities = component.sessionProvider().sessionActivities
        await("both durations") { activities.size == 2 && activities.all { it.duration > 0 } }
        val total = activities.sumOf { it.duration }
        await("the session stop") { sent("SESSION_STOP").isNotEmpty() }
        val stop = sent("SESSION_STOP").single()
        assertEquals(firstId, stop["sessionId"])
        assertEquals(listOf("MainActivity", "OtherActivity"), stop["screenFlow"])
        // The stop's duration is expected to be the sum of both activities' visible times, e.g.
        // about 50 + 50 ms.
        assertEquals(total.toDouble(), stop["duration"])
        await("the new session") { ids.sessionNumber == 1 }
        assertNotEquals(firstId, ids.sessionId)
        assertTrue(component.sessionProvider().lastSessionHolder.lastSessionEndTime.toMillis() > 0)
    }

    @Test
    fun resumeBeforeTheThresholdKeepsTheSession() {
        app()
        val component = started()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        await("the first activity") { component.sessionProvider().sessionActivities.isNotEmpty() }
        val id = component.sessionProvider().sessionIdProvider.sessionId
        main.pause()
        main.resume()
        // 2500 ms is well past the 1000 ms threshold. Because resume came right after the pause,
        // no stop may be sent and the id and number must stay.
        Thread.sleep(2500)
        // Waits for an empty block to complete on the cpu scheduler before the checks below read
        // the results.
        onCpu {}
        assertTrue(sent("SESSION_STOP").isEmpty())
        assertEquals(id, component.sessionProvider().sessionIdProvider.sessionId)
        assertEquals(0, component.sessionProvider().sessionIdProvider.sessionNumber)
    }

    @Test
    fun pauseOfAnActivityThatIsNotTheLastAddsNothing() {
        app()
        val sessions = started().sessionProvider()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // OtherActivity is now on top, so main is not the last seen activity when it pauses.
        Robolectric.buildActivity(OtherActivity::class.java).setup()
        await("two activities") { sessions.sessionActivities.size == 2 }
        main.pause()
        await("the log") { ShadowLog.getLogsForTag("Metrix").any { it.msg.contains("Wrong value as last seen activity") } }
        // The wrong pause must add no time to either entry.
        assertEquals(listOf(0L, 0L), sessions.sessionActivities.map { it.duration })
        // Resuming main adds a third entry, so its next pause is the last seen and gets a
        // duration.
        main.resume()
        Thread.sleep(50)
        main.pause()
        await("the next pause") { sessions.sessionActivities.size == 3 && sessions.sessionActivities.last().duration > 0 }
    }
}
