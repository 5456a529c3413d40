/*
 * Bundles a Context with an optional TelephonyManager for injection.
 */
package app.info

import android.content.Context
import android.telephony.TelephonyManager
import javax.inject.Inject

internal class TelephonyInfo @Inject constructor(val context: Context, val telephonyManager: TelephonyManager?)
