/*
 * Holds nullable screen metrics. toMap exposes each metric under its property name and keeps null
 * values in the map.
 */
package app.info

internal data class ScreenInfo(
    val layoutSize: Int?,
    val width: Int?,
    val height: Int?,
    val density: Int?,
    val orientation: String?,
    val screenFormat: String?) {


    fun toMap(): Map<String, Any?> {
        return mapOf(
            "layoutSize" to layoutSize,
            "width" to width,
            "height" to height,
            "density" to density,
            "orientation" to orientation,
            "screenFormat" to screenFormat)}}
