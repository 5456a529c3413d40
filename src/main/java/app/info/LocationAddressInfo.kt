/*
 * Carries a geocoded address together with its coordinates. Every text field is nullable, and
 * latitude and longitude default to 0.0.
 */
package app.info

internal data class LocationAddressInfo(
        val featureName: String? = null,
        val adminArea: String? = null,
        val subAdminArea: String? = null,
        val locality: String? = null,
        val subLocality: String? = null,
        val thoroughfare: String? = null,
        val subThoroughfare: String? = null,
        val premises: String? = null,
        val postalCode: String? = null,
        val countryCode: String? = null,
        val countryName: String? = null,
        val latitude: Double = 0.0,
        val longitude: Double = 0.0) {

    /**
     * Each field is exported under its own name, except latitude and longitude, which appear as
     * "lat" and "lon". Null fields stay in the map with null values rather than being left out.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
                "featureName" to featureName,
                "adminArea" to adminArea,
                "subAdminArea" to subAdminArea,
                "locality" to locality,
                "subLocality" to subLocality,
                "thoroughfare" to thoroughfare,
                "subThoroughfare" to subThoroughfare,
                "premises" to premises,
                "postalCode" to postalCode,
                "countryCode" to countryCode,
                "countryName" to countryName,
                "lat" to latitude,
                "lon" to longitude)
    }
}
