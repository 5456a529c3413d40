/*
 * Stores a fetched SDK config and its fetch time on the manager, then signals config update last,
 * so waiters find the new config already stored.
 */
package app.core.factory

import app.attribution.currentTime
import ir.dorravo.internal.SDKConfig
import ir.dorravo.utils.log.Mlog

internal class ConfigUpdateHandler(private val owner: SdkConfigManager) : (SDKConfig) -> Unit {
    override fun invoke(config: SDKConfig) {
        Mlog.debug("Config", "New SDK config retrieved", "Config" to config)
        owner.config = config
        owner.configLastUpdateTime = currentTime()
        owner.metrixLifecycle.notifyConfigUpdated()
    }
}
