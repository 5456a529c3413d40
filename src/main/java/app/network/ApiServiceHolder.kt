/*
 * Builds the Retrofit client on first use and exposes the API service, plus an attribution request
 * for the stored user. The lazy block writes its builders and Retrofit instance into
 * NetworkHolder, so those are set only after apiService is first read.
 */
package app.network

import app.attribution.AppIdReader
import app.attribution.SdkSigner
import app.attribution.UserIdManager
import app.core.factory.ServerTimeManager
import io.reactivex.rxjava3.core.Single
import ir.dorravo.AttributionData
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.ioThread
import javax.inject.Inject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

internal class ApiServiceHolder @Inject constructor(
    val appManifest: AppIdReader,
    val timeProvider: ServerTimeManager,
    private val userInfoHolder: UserIdManager,
    val authentication: SdkSigner
) {
    /**
     * Runs once per holder, on the first read: responses are decoded with the SDK's Moshi
     * instance, and calls are subscribed on the IO scheduler.
     */
    val apiService: ApiService by lazy {
        NetworkHolder.retrofitBuilder = Retrofit.Builder()
                .baseUrl("https://analytics.dorravo.ir/")
                .addConverterFactory(MoshiConverterFactory.create(MetrixInternals.metrixComponent.metrixMoshi().moshi))
                .addCallAdapterFactory(
                    RxJava3CallAdapterFactory.createWithScheduler(ioThread())
                )

        NetworkHolder.clientBuilder.addInterceptor(
            UserAgentInterceptor.instance
        )

        // The interceptor must be added before build(), because the client built here is the one
        // Retrofit uses.
        NetworkHolder.retrofitBuilder.client(NetworkHolder.clientBuilder.build())
        NetworkHolder.retrofit = NetworkHolder.retrofitBuilder.build()

        NetworkHolder.retrofit.create(ApiService::class.java)
    }

    /**
     * The stored user's attribution, asked for with each subscription.
     */
    val attribution: Single<AttributionData>
        get() = apiService.fetchAttribution(appManifest.getAppId(), userInfoHolder.userId)
}
