/*
 * Keeps the user id in persistent preferences, which updateUserId alone can change. Each non-null
 * update stores the id, pushes true to the lifecycle's stopRelay, and calls the registered
 * listener on the UI thread, but only while a session is active.
 */
package app.attribution

import app.core.factory.LegacyDatabaseHolder
import app.core.factory.MetrixLifecycle
import app.info.PreferenceStore
import app.session.SessionState
import ir.dorravo.UserIdListener
import ir.dorravo.internal.uiThread
import ir.dorravo.utils.log.Mlog
import javax.inject.Inject

internal class UserIdManager @Inject constructor(
    private val metrixLifecycle: MetrixLifecycle,
    private val legacySupport: LegacyDatabaseHolder,
    metrixStorage: PreferenceStore
) {
    companion object {
        private const val tag = "Event"
    }

    internal var userIdListener: UserIdListener? = null

    /**
     * An empty string until the first update.
     */
    var userId by metrixStorage.stringPref("metrix_user_id", "")
        private set

    fun updateUserId(newUserId: String?) {
        // A null id is ignored. Passing the same id again still rewrites it and triggers the relay
        // and the listener again.
        newUserId?.let { id ->
            Mlog.debug(tag, "Updating userId", "New id" to id)
            userId = id
            metrixLifecycle.stopRelay.accept(true)
            // If no session is active, the id is stored but the listener is not called, and
            // nothing here calls it later.
            if (SessionState.isActive)
                userIdListener?.let {
                    uiThread { it.onUserIdReceived(id) }
                }
        }
    }
}
