/*
 * Reports the current connection type and the carrier name for the connection stamp, reading
 * ConnectivityManager only when the network state permission is granted.
 */
package app.info

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import app.core.info.PermissionHelper
import javax.inject.Inject

internal class NetworkInfoHelper @Inject constructor(
    private val context: Context,
    private val telephonyManager: TelephonyManager?
) {
    /**
     * "wifi", "mobile", "other" or "none"; null without the network state permission.
     */
    fun connectionType(): String? {
        if (!PermissionHelper.hasPermissions(context, "android.permission.ACCESS_NETWORK_STATE")) return null
        // A missing ConnectivityManager, or no capabilities for the active network such as when
        // offline, yields "none".
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val capabilities = connectivity?.run { getNetworkCapabilities(activeNetwork) } ?: return "none"
        return when {
            // Wifi is tested first, so a network carrying both wifi and cellular transport reports
            // "wifi".
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            else -> "other"
        }
    }

    /**
     * Null when no TelephonyManager was injected.
     */
    fun networkOperator(): String? = telephonyManager?.networkOperatorName
}
