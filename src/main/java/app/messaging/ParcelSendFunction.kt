/*
 * Sends one event batch to the server and turns the call into a Completable. An empty batch
 * completes at once without a network call. Otherwise the device info stamp is read and the
 * request is signed when the signer requires it. The call then runs on the IO thread, and success
 * or failure is handed to consumers that receive the sender and the batch.
 */
package app.messaging

import app.stamp.info.LazyMapStamp
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function
import ir.dorravo.internal.cpuThread
import ir.dorravo.internal.ioThread
import ir.dorravo.messaging.stamp.ParcelStampType
import ir.dorravo.utils.log.Mlog
import app.attribution.dropNullValues

/**
 * Makes network calls and sends the [Parcel] to its server-side API.
 */
internal class ParcelSendFunction(val sender: ParcelSender) : Function<EventBatch, Completable> {

    override fun apply(t: EventBatch): Completable {
        if (t.events.isEmpty()) {
            Mlog.warn("Event", "Attempting to send empty parcel, ignoring parcel")
            return Completable.complete()
        }
        if (t.events.isNotEmpty()) {
            val service = sender.networkCourier.apiService
            val appToken = sender.networkCourier.appManifest.getAppId()
            val sdkSigner = sender.networkCourier.authentication
            // The batch must carry a device info stamp of class LazyMapStamp; without one the
            // non-null assertion throws, and a stamp of another class fails the cast.
            val stamp = t.stamps.firstOrNull { it.parcelStampType == ParcelStampType.DEVICE_INFO_STAMP }!! as LazyMapStamp
            val map = dropNullValues(stamp.getMap())
            // The first event's time is the signing timestamp; events is not empty at this point.
            val eventTime = t.events[0].time
            val apiCall = when {
                // Sign only when the signer requires it
                sdkSigner.isSigned -> {
                    // The signature covers the device info map without its null entries and the
                    // first event's time in milliseconds; the headers string names the signed
                    // fields.
                    val signature = sdkSigner.sign(map, eventTime.toMillis())
                    val headers =
                        "timestamp app_secret metaData.${ParcelStampType.DEVICE_INFO_STAMP.stampName}"

                    service.sendEngagementEvent(
                        appToken,
                        "Signature secret_id=\"${sdkSigner.sdkSignature.secretId}\", signature=\"${signature}\", algorithm=\"SHA-256\", headers=\"$headers\"",
                        "Android-reactnative", "1.0.1",
                        t
                    )
                }
                else -> {
                    // Unsigned calls pass null in place of the signature header.
                    service.sendEngagementEvent(
                        appToken, null,
                        "Android-reactnative", "1.0.1",
                        t
                    )
                }
            }
            // Results are observed on the CPU thread. The success consumer runs after a successful
            // response and the failure consumer runs on error. The response value itself is
            // dropped, so callers only see completion or the error.
            return apiCall
                .subscribeOn(ioThread())
                .observeOn(cpuThread())
                .doAfterSuccess(ParcelSuccessConsumer<Any>(sender, t))
                .doOnError(ParcelFailureConsumer<Any>(sender, t))
                .ignoreElement()
        } else {
            return Completable.complete()
        }
    }
}
