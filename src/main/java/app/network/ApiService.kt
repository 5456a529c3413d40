/*
 * Declares the Retrofit endpoints the SDK calls: posting a parcel of engagement events with
 * identifying headers, and fetching SDK configuration, a tracker redirect and a user's
 * attribution. Each call returns an RxJava Single, so no request is sent until it is subscribed.
 * The absolute URLs on the GET methods override the base URL set when the interface is built.
 */
package app.network

import io.reactivex.rxjava3.core.Single
import ir.dorravo.AttributionData
import ir.dorravo.messaging.Parcel
import ir.dorravo.network.ResponseModel
import ir.dorravo.network.SDKConfigResponseModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ApiService {

    /**
     * The relative path resolves against the Retrofit base URL, and a null signature leaves the
     * Authorization header out of the request.
     */
    @POST("/v3/engagement_event")
    @Headers("Content-Type: application/json")
    fun sendEngagementEvent(
        @Header("X-Application-Id") applicationId: String,
        @Header("Authorization") sdkSignature: String?,
        @Header("MTX-Platform") platform: String,
        @Header("MTX-SDK-Version") sdkVersion: String,
        @Body parcel: Parcel,
    ): Single<ResponseModel>

    @GET("https://api.dorravo.ir/apps/{appId}/sdk-config-v3")
    fun fetchSdkConfig(@Path("appId") appId: String): Single<SDKConfigResponseModel>

    /**
     * Declared as a Response without a body, so the converter is not used and the redirect's
     * headers can be read.
     */
    @GET("https://tracker.dorravo.ir/{metrixTracker}")
    fun fetchTracker(@Path("metrixTracker") tracker: String): Single<Response<Void>>

    @GET("https://api.dorravo.ir/analyze/attribution/{appId}/app-user-attribution-info")
    fun fetchAttribution(
        @Path("appId") appId: String,
        @Query("user-id") userId: String
    ): Single<AttributionData>
}
