/*
 * Package facts that AppInfoStamp copies into its map; versionName may be null.
 */
package app.info

internal data class PackageDetails(
    val packageName: String,
    val versionName: String?,
    val installer: String,
    val installTime: Long,
    val updateTime: Long,
    val appName: String
)
