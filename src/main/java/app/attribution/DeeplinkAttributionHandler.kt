package app.attribution

import android.net.Uri
import ir.dorravo.internal.cpuThread
import ir.dorravo.utils.log.Mlog

/**
 * Sends the metrix token of a launching deeplink and marks the attribution to be requested again.
 */
internal class DeeplinkAttributionHandler(private val manager: AttributionManager) : (Uri) -> Unit {
    /**
     * Runs when the app is launched from a deeplink.
     */
    override fun invoke(uri: Uri) {
        Mlog.trace("Attribution", "Triggering re-attribution due to deeplink launch.", "uri" to uri.toString())
        cpuThread {
            Mlog.trace("Attribution", "Extracting metrix token and calling for re-attribution", "uri" to uri.toString())
            // A uri with no metrix_token query parameter does nothing, and the attribution flag
            // stays as it was.
            uri.getQueryParameter("metrix_token")?.let { trackableToken ->
                manager.eventCourier.onDeeplinkReceived(trackableToken)
                // Clearing the persisted flag means the attribution is asked for again.
                manager.attributionRetrieved = false
            }
        }
    }
}
