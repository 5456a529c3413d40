/*
 * Wraps one attribution request as a function value for callers that run it later.
 */
package app.attribution

internal class AttributionRequestRunner(private val manager: AttributionManager) : () -> Unit {
    override fun invoke() {
        manager.requestAttribution()
    }
}
