/*
 * Stores a listener on the attribution manager. If attribution was already retrieved, it also
 * delivers the stored data to that listener on the UI thread, so a late registration still gets
 * the current result.
 */
package app.attribution

import ir.dorravo.OnAttributionChangeListener
import ir.dorravo.internal.uiThread

internal class AttributionListenerRegistration(
    private val manager: AttributionManager,
    private val listener: OnAttributionChangeListener) : () -> Unit {
    override fun invoke() {
        manager.attributionListener = listener
        if (manager.attributionRetrieved) {
            manager.attributionListener?.let { listener ->
                uiThread {
                    listener.onAttributionChanged(manager.attributionData)
                }
            }
        }
    }
}
