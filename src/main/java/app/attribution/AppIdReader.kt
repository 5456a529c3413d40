/*
 * Reads the app identifier from the manifest meta-data key metrix_appId and keeps it in memory.
 * loadAppId has to succeed before getAppId is called, because getAppId returns a lateinit field
 * that loadAppId alone assigns.
 */
package app.attribution

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import app.info.AppInfoProvider
import ir.dorravo.MetrixManifestException
import javax.inject.Inject

internal class AppIdReader @Inject constructor(
    private val applicationInfoHelper: AppInfoProvider,
) {
    private lateinit var appId: String

    @Throws(MetrixManifestException::class)
    fun loadAppId() {
        val applicationInfo = applicationInfoHelper.context.packageManager?.run {
            try {
                getApplicationInfo(
                    applicationInfoHelper.context.packageName,
                    PackageManager.GET_META_DATA
                )
            } catch (e: PackageManager.NameNotFoundException) {
                // A missing package is handled like missing meta-data, so it leads to the same
                // manifest exception below.
                null
            }
        }
        val metaData: Bundle? = applicationInfo?.metaData
        val manifestAppId = metaData?.getString("metrix_appId", null)
            ?: run {
                Log.w("Metrix", "Unable to find appId in application manifest")
                throw MetrixManifestException("Unable to find appId in application manifest")
            }
        // A key that is present but empty or whitespace-only is rejected with its own message,
        // apart from a missing key.
        if (manifestAppId.isBlank()) {
            Log.w("Metrix", "Invalid appId provided in application manifest")
            throw MetrixManifestException("Invalid appId provided in application manifest")
        }
        appId = manifestAppId
    }

    fun getAppId(): String {
        return appId
    }
}
