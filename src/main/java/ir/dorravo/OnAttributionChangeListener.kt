/*
 * Callback that receives the user's attribution data; it is registered through
 * setOnAttributionChangedListener.
 */
package ir.dorravo

interface OnAttributionChangeListener {
    fun onAttributionChanged(attributionData: AttributionData)
}
