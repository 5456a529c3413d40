/*
 * Holds an optional advertising ID and limit-ad-tracking flag, both null by default.
 */
package app.info

internal data class AdvertisingInfo(val advertisingId: String? = null, val isLimitAdTrackingEnabled: Boolean? = null)
