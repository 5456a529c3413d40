/*
 * Checks how the SDK gets the install referrer under Robolectric. PlayStoreReferrer sets up the
 * store's referrer service before app() starts the SDK, and the stub backend supplies server time,
 * parcels and tracker redirects. The first test follows the referrer's times from the service into
 * ReferrerData and onto the next parcel's metadata. The second counts bind attempts while the
 * service is unavailable, then restarts the SDK against a store that is too old. The third follows
 * a deferred-deeplink token through the backend's redirect to an activity start.
 */
package ir.dorravo

import android.content.Intent
import android.net.Uri
import com.taltatec.app.AppTest
import com.taltatec.app.MainActivity
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuThread
import ir.dorravo.utils.Time
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.PlayStoreReferrer
import java.util.concurrent.TimeUnit

class ReferrerTest : AppTest() {

    override fun sdkConfig(): MutableMap<String, Any> = mutableMapOf("debounceTime" to 100)

    @Test
    fun referrerIsStoredOnTheServerClockAndStampsTheNextParcel() {
        // The backend's timestamps run two hours ahead, so the server difference read below should
        // be near 7_200_000 ms. The check allows 60_000 ms either way.
        backend.setClockOffset(TimeUnit.HOURS.toMillis(2))
        PlayStoreReferrer.installOk("utm_source=ads", 1_700_000_000, 1_700_000_100)
        app()
        val component = MetrixInternals.metrixOrFail!!
        await("the SDK started") { component.metrixLifecycle().startedRelay.value == true }
        val referrer = component.referrerManager()
        assertTrue(referrer.referrerRetrieved)
        val difference = component.timeProvider().getServerDifference().toMillis()
        assertEquals(TimeUnit.HOURS.toMillis(2).toDouble(), difference.toDouble(), 60_000.0)
        // The arguments are availability, install-begin time, click time and referrer text, as the
        // checks on installBeginTime and referrerClickTime below show. Each time is the installOk
        // seconds in milliseconds, shifted by the measured difference; for example, a click at
        // 1_700_000_000 s becomes 1_700_000_000_000 ms + difference.
        val expected = ReferrerData(
            true, Time(1_700_000_100_000 + difference, TimeUnit.MILLISECONDS),
            Time(1_700_000_000_000 + difference, TimeUnit.MILLISECONDS), "utm_source=ads"
        )
        assertEquals(expected, referrer.referrerData)

        Metrix.newEvent("purchase")
        await("a parcel") { backend.parcels(APP_ID).isNotEmpty() }
        // The backend parses the parcel with Moshi into plain maps, where numbers come out as
        // Double; hence the Double-then-Long casts below.
        val stamp = (backend.parcels(APP_ID)[0]["metaData"] as Map<*, *>)["referrer"] as Map<*, *>
        assertEquals(true, stamp["available"])
        assertEquals("utm_source=ads", stamp["referrer"])
        assertEquals(expected.installBeginTime!!.toMillis(), (stamp["ibt"] as Double).toLong())
        assertEquals(expected.referrerClickTime!!.toMillis(), (stamp["referralTime"] as Double).toLong())
    }

    @Test
    fun unavailableServiceIsRetriedTwiceAndAnOldStoreStartsTheSdk() {
        PlayStoreReferrer.installUnavailable()
        val app = app()
        val attempts = mutableListOf<Long>()
        await("three bind attempts") {
            // Records the wall time whenever the bind count has grown since the last poll, so
            // attempts[i] is roughly when attempt i+1 was seen.
            if (PlayStoreReferrer.bindAttempts(app) > attempts.size) attempts += System.currentTimeMillis()
            attempts.size == 3
        }
        // Two gaps of about 3 s each make about 6000 ms from the first attempt to the third; the
        // 100 ms below that absorbs polling jitter.
        assertTrue("retries 3 s apart: $attempts", attempts[2] - attempts[0] >= 5_900)
        // Waits past when a fourth attempt would come 3 s later; the count must still be three.
        Thread.sleep(3_300)
        assertEquals(3, PlayStoreReferrer.bindAttempts(app))
        val first = MetrixInternals.metrixOrFail!!
        assertFalse(first.referrerManager().referrerRetrieved)
        // With no referrer retrieved, the SDK is expected to stay unstarted.
        assertFalse(first.metrixLifecycle().startedRelay.value!!)

        PlayStoreReferrer.installTooOld()
        // initialize builds a new component. Against the too-old store, it must count the referrer
        // as retrieved and start without a fourth bind.
        Metrix.initialize(app)
        val component = MetrixInternals.metrixOrFail!!
        await("the SDK started") { component.metrixLifecycle().startedRelay.value == true }
        assertTrue(component.referrerManager().referrerRetrieved)
        assertEquals(3, PlayStoreReferrer.bindAttempts(app))
    }

    @Test
    fun deferredDeeplinkOfTheFirstSessionIsOpenedInTheApp() {
        backend.registerTracker("t1", "intent://product/42#Intent;scheme=shop;end;")
        PlayStoreReferrer.installOk("metrix_token=t1&is_deeplink=true", 1_700_000_000, 1_700_000_100)
        val app = app()
        val launcher = MetrixInternals.metrixOrFail!!.deeplinkLauncher()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // started.
        await("the deeplink opened") { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(Uri.parse("shop://product/42"), launcher.deferredLocation)
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals(Uri.parse("shop://product/42"), started!!.data)
        assertEquals(app.packageName, started!!.`package`)
        // The intent must resolve to MainActivity, not just name the package.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(started!!, 0)!!.activityInfo.name)

        // A later session, or a referrer that is no deeplink, asks for no tracker; t3 shows the
        // calls before it have been handled.
        backend.registerTracker("t3", "intent://product/43#Intent;scheme=shop;end;")
        val sessions = MetrixInternals.metrixOrFail!!.sessionIdProvider()
        // The three calls run in this order inside one cpuThread block. sessionNumber goes back to
        // 0 before the last two, so the t2 call without is_deeplink differs from the t3 call only
        // in that flag.
        cpuThread {
            sessions.sessionNumber = 1
            launcher.launchDeferredDeeplink("metrix_token=t2&is_deeplink=true")
            sessions.sessionNumber = 0
            launcher.launchDeferredDeeplink("metrix_token=t2&utm_source=ads")
            launcher.launchDeferredDeeplink("metrix_token=t3&is_deeplink=true")
        }
        await("the t3 deeplink") { launcher.deferredLocation == Uri.parse("shop://product/43") }
        // t2 must never be requested, neither for the later session nor for the plain referrer.
        assertEquals(listOf("GET /t1", "GET /t3"), backend.requests().filter { it.startsWith("GET /t") })
    }
}
