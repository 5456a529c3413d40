/*
 * Fetches attribution data from the network, stores it in preferences and notifies a registered
 * listener. Once the config update arrives, a request starts only if no attribution was stored
 * before. Failures and not-yet-attributed answers reschedule the request with delays that grow by
 * powers of ten. Deeplink URIs are handed to a handler that can clear the retrieved flag.
 * retryCount is shared between the request callbacks and scheduleRetry.
 */
package app.attribution

import app.core.factory.MetrixLifecycle
import app.info.AppInfoProvider
import app.info.PreferenceStore
import app.messaging.EventCourier
import app.network.ApiServiceHolder
import app.session.ActivityTracker
import app.session.SessionState
import ir.dorravo.AttributionData
import ir.dorravo.AttributionStatus
import ir.dorravo.OnAttributionChangeListener
import ir.dorravo.internal.cpuThread
import ir.dorravo.internal.uiThread
import ir.dorravo.utils.Time
import ir.dorravo.utils.log.Mlog
import ir.dorravo.utils.rx.justDo
import ir.dorravo.utils.rx.keepDoing
import ir.dorravo.utils.rx.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.pow

/**
 * Manager responsible for handling loading/storing attribution info
 */
internal class AttributionManager @Inject constructor(
    private val metrixLifecycle: MetrixLifecycle,
    private val networkCourier: ApiServiceHolder,
    val eventCourier: EventCourier,
    private val applicationInfoHelper: AppInfoProvider,
    private val appLifecycleListener: ActivityTracker,
    metrixStorage: PreferenceStore
) {

    /**
     * Counts consecutive retries and sets the backoff delay. It goes back to zero only after an
     * attributed response.
     */
    private var retryCount = 0
    var attributionListener: OnAttributionChangeListener? = null
    /**
     * Kept in preferences, so a retrieved attribution survives restarts and stops the startup
     * request in init.
     */
    var attributionRetrieved by metrixStorage.booleanPref("attribution_captured", false)
    var attributionData by metrixStorage.objectPref(
        "attribution_data",
        AttributionData(),
        AttributionData::class.java
    )

    init {
        metrixLifecycle.awaitConfigUpdate().justDo {
            if (!attributionRetrieved) AttributionRequestRunner(this)()
        }
        appLifecycleListener.deeplinkUris.keepDoing(DeeplinkAttributionHandler(this))
    }

    fun requestAttribution() {
        Mlog.debug(
            "Attribution",
            "Requesting for attribution info",
            "Retry count" to retryCount
        )

        networkCourier.attribution
            .observeOn(cpuThread())
            .subscribeBy(
                onError = {
                    Mlog.error(
                        "Attribution",
                        "Failed to retrieve attribution info. Scheduling a retry",
                        it,
                        "Retry count" to retryCount
                    )
                    scheduleRetry()
                },
                onSuccess = {
                    Mlog.debug("Attribution", "User attribution info retrieved", "Attribution Info" to it)
                    if (it.attributionStatus != AttributionStatus.NOT_ATTRIBUTED_YET) {
                        attributionRetrieved = true
                        attributionData = it
                        // A later request after a success starts the backoff again.
                        retryCount = 0
                    } else {
                        // A NOT_ATTRIBUTED_YET answer is not stored, yet the listener below is
                        // still called with the previously stored data.
                        scheduleRetry()
                    }
                    if (SessionState.isActive) {
                        attributionListener?.let { listener ->
                            uiThread { listener.onAttributionChanged(attributionData) }
                        }
                    }
                }
            )
    }

    private fun scheduleRetry() {
        // The count goes up before the delay is computed, so the first retry waits 10 seconds, the
        // second 100 and the third 1000.
        retryCount++

        // Waits 10^retryCount seconds before asking again
        cpuThread(Time((10.0).pow(retryCount).toLong(), TimeUnit.SECONDS)) {
            requestAttribution()
        }
    }
}
