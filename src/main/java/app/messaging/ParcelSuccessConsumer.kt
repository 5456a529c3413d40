/*
 * On a successful send, passes the parcel's events and the server response to
 * postOffice.onParcelSent.
 */
package app.messaging

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.network.ResponseModel

internal class ParcelSuccessConsumer<T>(private val postOffice: ParcelSender, private val parcel: EventBatch) : Consumer<ResponseModel> {
    override fun accept(response: ResponseModel) {
        postOffice.onParcelSent(parcel.events, response)
    }
}
