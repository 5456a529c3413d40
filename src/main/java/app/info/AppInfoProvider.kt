/*
 * Reads details about installed packages through the Android PackageManager. createAppInfo turns a
 * PackageInfo into a PackageDetails, adding the installer name and the display label.
 * isFirstInstall compares the install and update times of this app's own package.
 */
package app.info

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import ir.dorravo.utils.log.Mlog
import javax.inject.Inject

/**
 * Package Utils
 *
 */

internal class AppInfoProvider @Inject constructor(val context: Context) {
    /**
     * gets package info and returns an instance of [PackageDetails]
     */
    fun createAppInfo(info: PackageInfo): PackageDetails {
        val packageName = info.packageName
        val versionName = info.versionName
        // A null installer and an unknown package (IllegalArgumentException) both fall back to
        // "direct"; only the unknown-package case is logged.
        val installerPackageName = try {
            context.packageManager.getInstallerPackageName(packageName) ?: "direct"
        } catch (e: IllegalArgumentException) {
            Mlog.warn("Utils", "Error getting installer source. Setting installer to direct")
            "direct"
        }
        val installTime = info.firstInstallTime
        val updateTime = info.lastUpdateTime
        // The !! throws if the PackageInfo carries no applicationInfo, so callers must pass
        // package info that includes it.
        val appName = context.packageManager.getApplicationLabel(info.applicationInfo!!).toString()

        return PackageDetails(packageName, versionName, installerPackageName, installTime, updateTime, appName)
    }

    fun isFirstInstall(): Boolean =
            try {
                context.packageManager.getPackageInfo(context.packageName, 0).run {
                    // Equal times mean the app has not been updated since it was installed.
                    firstInstallTime == lastUpdateTime
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // If the system cannot find this app's own package, it is treated as a first
                // install.
                true
            }
}
