/*
 * Runs named debug commands on the cpu scheduler: a caller shows the labels in commands, then
 * passes the chosen id and a DebugInput to handleCommand. Two commands prompt for text and hand
 * the reply to the event or revenue command objects. The others log WorkManager job states or the
 * stored events, or check four permissions and ask the input to request them. Exceptions thrown
 * while dispatching are logged, not propagated.
 */
package ir.dorravo.internal

import android.content.Context
import androidx.work.WorkManager
import app.core.info.PermissionHelper
import app.messaging.EventStore
import ir.dorravo.utils.log.Mlog
import ir.dorravo.utils.rx.subscribeBy

internal class MetrixDebug(
    private val context: Context,
    private val eventStore: EventStore
) {
    /**
     * Maps display labels to the ids that handleCommand matches; the values are typed Any, but
     * each one here is a string.
     */
    val commands = mapOf<String, Any>(
        "Send Event" to "sendEvent",
        "Send Revenue" to "sendRevenue",
        "WorkManager Status" to "workManagerStatus",
        "Event Store" to "eventStore",
        "Ensure Permissions" to "ensurePermissions"
    )

    /**
     * An unknown id matches no branch and does nothing; the work is queued, so this returns before
     * any command finishes.
     */
    fun handleCommand(commandId: String, input: DebugInput) {
        cpuThread {
            try {
                when (commandId) {
                    "sendEvent" -> {
                        input.prompt(
                            title = "Event",
                            name = "Slug",
                            sample = "wkyni"
                        )
                            .subscribeBy(onSuccess = SendEventCommand.instance)
                    }

                    "sendRevenue" -> {
                        input.prompt(
                            title = "Revenue",
                            name = "Slug(value, currency, orderId)",
                            sample = "ylumo(25000, IRR, Purchase1)"
                        )
                            .subscribeBy(onSuccess = SendRevenueCommand.instance)
                    }

                    "workManagerStatus" -> {
                        // Blocks the cpu thread on the future until WorkManager returns the jobs
                        // tagged metrix, and strips the package prefix from each tag, so
                        // ir.dorravo.X is shown as X.
                        val statuses = WorkManager.getInstance(context)
                            .getWorkInfosByTag("metrix").get()
                            ?.map {
                                mapOf(
                                    "Id" to it.id.toString(),
                                    "State" to it.state,
                                    "Tags" to it.tags.map { tag -> tag.replace("ir.dorravo.", "") }
                                )
                            }
                        Mlog.debug("AdminDebug", "Works Status", " Status" to statuses)
                    }

                    "eventStore" -> {
                        Mlog.debug("AdminDebug", "EventStore:", "Store" to eventStore.allEvents())
                    }

                    "ensurePermissions" -> {
                        val permissions = arrayOf(
                            "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.READ_PHONE_STATE",
                            "android.permission.ACCESS_WIFI_STATE",
                            "android.permission.ACCESS_NETWORK_STATE"
                        )
                        // When the helper reports the set as not granted, the whole array is
                        // passed on, not just the missing entries.
                        if (!PermissionHelper.hasPermissions(context, *permissions)) {
                            input.requestPermissions(*permissions)
                        } else {
                            Mlog.debug("AdminDebug", "Permissions are already granted")
                        }
                    }
                }

            } catch (e: Exception) {
                // Covers the synchronous work, such as the blocking future get, which can throw on
                // interruption or a failed query.
                Mlog.error("AdminDebug", e)
            }
        }
    }
}
