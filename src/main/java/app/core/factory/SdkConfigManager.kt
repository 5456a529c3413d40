/*
 * Fetches the SDK config from the network and keeps it, with its fetch time, in preference
 * storage. ConfigUpdateHandler writes both values back into this manager on success, and
 * ConfigErrorHandler runs on failure. Either way, the shared MetrixLifecycle is told that config
 * updating finished.
 */
package app.core.factory

import app.info.PreferenceStore
import app.network.ApiServiceHolder
import app.network.ConfigConsumer
import app.network.ConfigModelMapper
import ir.dorravo.internal.cpuThread
import ir.dorravo.network.SDKConfigResponseModel
import ir.dorravo.utils.rx.subscribeBy
import app.attribution.secondsTime
import ir.dorravo.internal.SDKConfig
import ir.dorravo.utils.Time
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Manages the SDK config.
 */
internal class SdkConfigManager @Inject constructor(
    val metrixLifecycle: MetrixLifecycle,
    private val networkCourier: ApiServiceHolder,
    metrixStorage: PreferenceStore
) {
    companion object {
        val configExpiry = Time(3, TimeUnit.DAYS)
        val defaultDuration = secondsTime(3)
        val refreshInterval = Time(30, TimeUnit.MINUTES)
    }

    var config: SDKConfig by metrixStorage.objectPref(
        "sdk_config",
        SDKConfig(),
        SDKConfig::class.java
    )

    /**
     * Defaults to zero milliseconds, so before any successful fetch the config reads as never
     * updated.
     */
    var configLastUpdateTime by metrixStorage.objectPref(
        "config_last_update_time",
        Time(0, TimeUnit.MILLISECONDS),
        Time::class.java
    )

    /**
     * Fetches the SDK config; the server time of the answer updates the server time difference.
     */
    fun updateConfig() {
        // The raw response passes through ConfigConsumer and is then mapped to SDKConfig; both
        // handlers run on the CPU thread, so config writes happen there.
        networkCourier.apiService.fetchSdkConfig(networkCourier.appManifest.getAppId())
            .doOnSuccess(ConfigConsumer<Any>(networkCourier))
            .map(ConfigModelMapper<SDKConfigResponseModel, SDKConfig>())
            .observeOn(cpuThread())
            .subscribeBy(onError = ConfigErrorHandler(this), onSuccess = ConfigUpdateHandler(this))
    }
}
