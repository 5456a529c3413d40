/*
 * Logs a failed config fetch and still signals the lifecycle that config updating finished, so
 * waiters are released.
 */
package app.core.factory

import ir.dorravo.utils.log.Mlog

internal class ConfigErrorHandler(private val owner: SdkConfigManager) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Mlog.error("Config", "Failed to retrieve SDK config", throwable)
        owner.metrixLifecycle.notifyConfigUpdated()
    }
}
