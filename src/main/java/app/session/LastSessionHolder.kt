/*
 * Exposes the previous session's end time as a property persisted in PreferenceStore, reading as
 * zero milliseconds until a value is written.
 */
package app.session

import app.info.PreferenceStore
import ir.dorravo.utils.Time
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class LastSessionHolder @Inject constructor(metrixStorage: PreferenceStore) {
    var lastSessionEndTime: Time by metrixStorage.objectPref(key = "last_session_end_time",
            default = Time(0, TimeUnit.MILLISECONDS), Time::class.java)
}
