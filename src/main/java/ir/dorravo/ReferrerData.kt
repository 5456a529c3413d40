package ir.dorravo

import ir.dorravo.utils.Time

/**
 * Install referrer captured from the Play Store, with its times on the server clock.
 */
data class ReferrerData(
    val available: Boolean = false,
    val installBeginTime: Time? = null,
    val referrerClickTime: Time? = null,
    val value: String? = null
)
