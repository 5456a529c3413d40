/*
 * Keeps a stored offset between the server clock and the device clock. The offset is updated from
 * server times and added to the device clock to estimate the current server time.
 */
package app.core.factory

import app.info.PreferenceStore
import ir.dorravo.utils.Time
import ir.dorravo.utils.log.Mlog
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class ServerTimeManager @Inject constructor(
    metrixStorage: PreferenceStore
) {
    private var serverDifferenceTime by metrixStorage.objectPref(
        "server_time_difference",
        Time(0, TimeUnit.MILLISECONDS),
        Time::class.java
    )

    /**
     * Updates the SDK's notion of the server clock offset
     * */
    fun updateServerDifference(serverTime: Time) {
        Mlog.trace(
            "Config", "Updating server time difference.",
            "Server time" to serverTime
        )
        // Positive when the server is ahead; for example, a server reading two hours past the
        // device clock gives +2 hours.
        val time = serverTime.toMillis() - System.currentTimeMillis()
        val timeDiff = Time(time, TimeUnit.MILLISECONDS)

        // Only differences of at least one hour are stored
        if (timeDiff.abs() >= Time(1, TimeUnit.HOURS)) {
            // Smaller offsets leave the previously stored value untouched, so an older offset
            // persists rather than resetting to zero.
            this.serverDifferenceTime = timeDiff
        }
    }

    fun getServerDifference(): Time {
        return this.serverDifferenceTime
    }

    /**
     * Grabs current time of server
     */
    fun getServerTime(): Time {
        val time = System.currentTimeMillis() + getServerDifference().toMillis()
        return Time(time, TimeUnit.MILLISECONDS)
    }
}
