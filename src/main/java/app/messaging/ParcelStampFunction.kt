/*
 * Adds stamps to a parcel: an EventBatch passes through unchanged, and any other parcel gets
 * freshly created stamps mapped through ParcelMapper.
 */
package app.messaging

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import ir.dorravo.messaging.Parcel

internal class ParcelStampFunction(val sender: ParcelSender) : Function<Parcel, Single<EventBatch>> {

    override fun apply(parcel: Parcel): Single<EventBatch> {
        return when (parcel) {
            is EventBatch -> Single.just(parcel)
            else -> sender.parcelStamper
                .createStamps()
                .map(ParcelMapper(parcel))
        }
    }
}
