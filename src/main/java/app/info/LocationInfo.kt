/*
 * Pairs optional coordinates with an optional LocationAddressInfo.
 */
package app.info

internal data class LocationInfo(val latitude: Double?, val longitude: Double?, val addressInfo: LocationAddressInfo?)
