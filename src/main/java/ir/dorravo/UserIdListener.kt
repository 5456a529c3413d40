/*
 * Callback that receives the user id; it is registered through setUserIdListener.
 */
package ir.dorravo

interface UserIdListener {
    fun onUserIdReceived(userId: String)
}
