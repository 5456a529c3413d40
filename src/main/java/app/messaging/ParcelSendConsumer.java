/*
 * RxJava consumer that logs an outgoing parcel at debug level. It serialises the batch to JSON
 * with the adapter held by the ParcelSender, then records the JSON, its length and the parcel id.
 */
package app.messaging;

import io.reactivex.rxjava3.functions.Consumer;

import ir.dorravo.messaging.Parcel;
import ir.dorravo.utils.log.Mlog;

import kotlin.TuplesKt;

public final class ParcelSendConsumer<T> implements Consumer {
    public final ParcelSender parcelSender;

    @Override
    public void accept(Object obj) {
        Parcel parcel = (EventBatch) obj;
        String json = this.parcelSender.parcelAdapterProvider.getValue().toJson(parcel);
        // Size is the JSON string's character count, not a byte count.
        Mlog.INSTANCE.debug("Event", "Sending parcel", TuplesKt.to("Parcel", json), TuplesKt.to("Size", json.length()), TuplesKt.to("Id", parcel.parcelId));
    }

    public ParcelSendConsumer(ParcelSender parcelSender) {
        this.parcelSender = parcelSender;
    }
}
