/*
 * An Rx mapping function that pairs a list of stamps with one fixed parcel and returns them as an
 * EventBatch.
 */
package app.messaging

import io.reactivex.rxjava3.functions.Function
import ir.dorravo.messaging.Parcel
import ir.dorravo.messaging.stamp.ParcelStamp

internal class ParcelMapper<T : List<ParcelStamp>, R : EventBatch>(
    private val parcel: Parcel
) : Function<T, R> {

    override fun apply(t: T): R {
        return EventBatch(parcel, t) as R
    }
}
