package ir.dorravo

import com.taltatec.app.AppTest
import com.taltatec.app.MainActivity
import ir.dorravo.internal.MetrixInternals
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
        val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData
        for (appId in listOf(null, "  ")) {
            if (appId == null) metaData.remove("metrix_appId") else metaData.putString("metrix_appId", appId)
            Metrix.initialize(app)
            assertNull(MetrixInternals.metrixOrFail)
            Metrix.newEvent("buy")
            Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        }
        assertEquals(2, ShadowLog.getLogsForTag("Metrix").count { it.msg.startsWith(MetrixManifestException::class.java.name) })
    }
}
