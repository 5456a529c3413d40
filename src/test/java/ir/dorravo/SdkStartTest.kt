/*
 * Checks SDK startup against the stub backend. It covers fetching the served config and the server
 * time, starting with defaults when the backend is down, and staying off without an app id in the
 * manifest. A last test covers PreferenceStore keeping changes that another thread makes while a
 * save runs. The first three tests start through app() and started(). The last wraps real
 * SharedPreferences so that chosen steps of a save run a hook on another thread and wait for it.
 */
package ir.dorravo

import android.content.Context
import android.content.SharedPreferences
import app.info.PreferenceStore
import com.taltatec.app.AppTest
import com.taltatec.app.MainActivity
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

class SdkStartTest : AppTest() {

    /**
     * Differs from the defaults that the unreachable-backend test expects (50 attributes), so
     * reading 7 back proves the served config was applied.
     */
    override fun sdkConfig(): MutableMap<String, Any> =
        mutableMapOf("maxAttributesCount" to 7, "sessionEndThreshold" to 5000)

    @Test
    fun startFetchesAndStoresTheConfigWithTheServerTimeDifference() {
        backend.setClockOffset(TimeUnit.HOURS.toMillis(2))
        app()
        val component = started()
        val configManager = component.metrixConfigManager()
        assertEquals(7, configManager.config.maxAttributesCount)
        assertEquals(5000L, configManager.config.sessionEndThreshold.toMillis())
        assertTrue(configManager.configLastUpdateTime.toMillis() > 0)
        val difference = component.timeProvider().getServerDifference().toMillis()
        assertEquals(TimeUnit.HOURS.toMillis(2).toDouble(), difference.toDouble(), 60_000.0)
    }

    @Test
    fun unreachableBackendStillReleasesConfigWaiters() {
        // With the server stopped, started() must still return. The config must keep the default
        // of 50, and the last update time must stay 0, meaning nothing was stored.
        backend.stop()
        app()
        val component = started()
        assertEquals(50, component.metrixConfigManager().config.maxAttributesCount)
        assertEquals(0L, component.metrixConfigManager().configLastUpdateTime.toMillis())
    }

    @Test
    fun missingOrBlankAppIdLeavesTheSdkOff() {
        val app = app()
        assertNotNull(MetrixInternals.metrixOrFail)
        // The app's manifest meta-data as Robolectric holds it, changed in place before each
        // initialize.
        val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData
        // Two cases: the key removed, and a blank "  ". Each must leave no component, and the
        // event and the full activity lifecycle after it must then not fail. Each case adds one
        // MetrixManifestException log, hence the count of 2.
        for (appId in listOf(null, "  ")) {
            if (appId == null) metaData.remove("metrix_appId") else metaData.putString("metrix_appId", appId)
            Metrix.initialize(app)
            assertNull(MetrixInternals.metrixOrFail)
            Metrix.newEvent("buy")
            Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        }
        assertEquals(2, ShadowLog.getLogsForTag("Metrix").count { it.msg.startsWith(MetrixManifestException::class.java.name) })
    }

    @Test
    fun valuesAndListChangesMadeWhileASaveRunsAreSavedByTheNextOne() {
        val real = app().getSharedPreferences("save_race", Context.MODE_PRIVATE)
        // Each hook is another thread's change, made once while the save is at that step.
        val hooks = mutableMapOf<String, () -> Unit>()
        // Runs a step's hook at most once, since remove drops it, on a new thread. join makes the
        // save wait until that change is done.
        fun during(step: String) = hooks.remove(step)?.let { Thread(it).apply { start(); join() } }
        val prefs = object : SharedPreferences by real {
            override fun edit(): SharedPreferences.Editor {
                val editor = real.edit()
                return object : SharedPreferences.Editor by editor {
                    // Puts first, then runs the hook, so the other thread's change lands after
                    // this value is staged but before it is applied.
                    override fun putString(key: String?, value: String?): SharedPreferences.Editor {
                        editor.putString(key, value)
                        during("put")
                        return this
                    }

                    override fun apply() {
                        editor.apply()
                        during("apply")
                    }
                }
            }
        }
        val store = PreferenceStore(MetrixMoshi(), prefs)
        val flow = store.persistedList("flow", String::class.java)
        var token by store.stringPref("token", "")
        hooks["put"] = { flow.add("second") }
        hooks["apply"] = { token = "second" }
        flow.add("first")
        token = "first"
        // The list is stored as JSON text, so both adds must appear there in order, and the token
        // must hold the later value.
        await("both changes saved") { real.getString("token", null) == "second" && real.getString("flow", null) == "[\"first\",\"second\"]" }
    }
}
