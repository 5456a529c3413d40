/*
 * Persists the current session id and session number in PreferenceStore. Until written, the id
 * defaults to a 16-character random string and the number to 0. SessionRestartAction later
 * replaces the id and increments the number.
 */
package app.session

import app.core.factory.LegacyDatabaseHolder
import app.info.PreferenceProperty
import app.info.PreferenceStore
import app.info.RandomStringGenerator
import javax.inject.Inject

internal class SessionIdProvider @Inject constructor(
    private val legacySupport: LegacyDatabaseHolder,
    metrixStorage: PreferenceStore
) {

    private val sessionIdStorage: PreferenceProperty<String> = metrixStorage.stringPref(
        key = "user_session_id",
        default = RandomStringGenerator.generateRandomString(16)
    )

    var sessionId: String by sessionIdStorage

    private val sessionNumberStorage: PreferenceProperty<Int> = metrixStorage.intPref(
            key = "user_session_number",
            default = 0
    )

    var sessionNumber: Int by sessionNumberStorage

}
