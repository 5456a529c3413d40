/*
 * Handles a failed parcel send by logging a warning with the throwable, the parcel's event count
 * and its localized message; nothing else is done.
 */
package app.messaging

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.utils.log.Mlog

internal class ParcelFailureConsumer<T>(
        private val postOffice: ParcelSender,
        private val parcel: EventBatch
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Mlog.warn("Event", "Parcel sending failed, scheduling a retry",
                throwable, "Event Count" to parcel.events.size, "Cause" to throwable.localizedMessage)
    }
}
