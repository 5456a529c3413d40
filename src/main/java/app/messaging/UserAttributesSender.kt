/*
 * Merges validated user attributes into attributesHolder, overwriting values for keys already
 * present; a null map counts as empty, and over-limit maps are dropped with a warning.
 */
package app.messaging

import android.util.Log
import ir.dorravo.utils.log.Mlog

internal class UserAttributesSender(private val tracker: EventCourier, private val attributes: Map<String, String>?) : () -> Unit {
    override fun invoke() {
        if (tracker.validateAttributes(attributes ?: emptyMap())) {
            tracker.attributesHolder.userAttributes.putAll(attributes ?: emptyMap())
        } else {
            Mlog.warn("Event", "User attributes exceed the limits. They will be ignored.")
            Log.w("Metrix", "User attributes exceed the Metrix limits. They will be ignored.")
        }
    }
}
