package ir.dorravo.session

import ir.dorravo.utils.Time

/**
 * An activity seen in the session: when it was first resumed, when it was last resumed, and how
 * long it has been visible in all.
 */
class SessionActivity(
    @JvmField val name: String,
    @JvmField val originalStartTime: Time,
    @JvmField var startTime: Time,
    @JvmField var duration: Long
) {
    /**
     * Prints, e.g., "MainActivity(5 ms)"; the duration is shown as milliseconds.
     */
    override fun toString(): String = "$name($duration ms)"
}
