/*
 * Sets or clears the user ID listener on the manager. When a non-empty user ID is already known,
 * it delivers that ID to the new listener on the UI thread.
 */
package app.attribution

import ir.dorravo.UserIdListener
import ir.dorravo.internal.uiThread

internal class UserIdSetTask(
    private val manager: UserIdManager,
    private val listener: UserIdListener?
) : () -> Unit {
    override fun invoke() {
        manager.userIdListener = listener
        if (manager.userId.isNotEmpty()) {
            manager.userIdListener?.let { listener ->
                uiThread {
                    listener.onUserIdReceived(manager.userId)
                }
            }
        }
    }
}
