/*
 * Builds one new stamp for every ParcelStampType value, in enum declaration order. The finished
 * list is returned as a Single that emits it at once.
 */
package app.messaging

import app.stamp.info.AcquisitionInfoStamp
import app.stamp.info.AppInfoStamp
import app.stamp.info.ConnectionInfoStamp
import app.stamp.info.DeviceInfoStamp
import app.stamp.info.LocationInfoStamp
import app.stamp.info.ReferrerInfoStamp
import app.stamp.info.SimInfoStamp
import app.stamp.info.SystemAttributesStamp
import app.stamp.info.UserGlobalAttributesStamp
import app.stamp.info.UserInfoStamp
import io.reactivex.rxjava3.core.Single
import ir.dorravo.messaging.stamp.ParcelStamp
import ir.dorravo.messaging.stamp.ParcelStampType
import ir.dorravo.messaging.stamp.ParcelStampType.*
import javax.inject.Inject

class StampFactory @Inject constructor() {

    fun createStamps(): Single<List<ParcelStamp>> {
        // This when is used as a value, so it must cover every enum constant. A new
        // ParcelStampType without a branch here stops compilation.
        return ParcelStampType.values().toList().map {
            when (it) {
                ACQUISITION_INFO_STAMP -> AcquisitionInfoStamp()
                APP_INFO_STAMP -> AppInfoStamp()
                REFERRER_INFO_STAMP -> ReferrerInfoStamp()
                LOCATION_INFO_STAMP -> LocationInfoStamp()
                CONNECTION_INFO_STAMP -> ConnectionInfoStamp()
                DEVICE_INFO_STAMP -> DeviceInfoStamp()
                SIM_INFO_STAMP -> SimInfoStamp()
                USER_INFO_STAMP -> UserInfoStamp()
                SYSTEM_ATTRIBUTES_STAMP -> SystemAttributesStamp()
                USER_GLOBAL_ATTRIBUTES_STAMP -> UserGlobalAttributesStamp()
            }
        }.run {
            // Single.just takes a list that is already built. The stamps are created when
            // createStamps is called, not when the Single is subscribed.
            Single.just(this)
        }
    }
}
