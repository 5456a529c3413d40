/*
 * Builds the app info stamp from the host app's own package info, together with a first-install
 * flag and fixed engine and SDK values.
 */
package app.stamp.info

import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

internal class AppInfoStamp : MapStamp() {
    override val parcelStampType: ParcelStampType = ParcelStampType.APP_INFO_STAMP

    override fun collect(): Map<String, Any?> {
        val appInfoProvider = MetrixInternals.metrixComponent.applicationInfoHelper()
        val context = appInfoProvider.context
        // Flag 0 asks for the plain package info; it is looked up again on every write, since
        // MapStamp collects each time.
        val details = appInfoProvider.createAppInfo(context.packageManager.getPackageInfo(context.packageName, 0))
        return mapOf(
            "packageName" to details.packageName,
            "appName" to details.appName,
            "appVersionName" to details.versionName,
            "installer" to details.installer,
            "installTime" to details.installTime,
            "updateTime" to details.updateTime,
            "firstInstall" to appInfoProvider.isFirstInstall(),
            "engineName" to "reactnative",
            "sdkVersion" to "1.0.1"
        )
    }
}
