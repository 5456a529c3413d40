package app.network

import app.attribution.AppIdReader
import app.attribution.SdkSigner
import app.attribution.UserIdManager
import app.core.factory.ServerTimeManager
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.ioThread
import javax.inject.Inject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

internal class ApiServiceHolder @Inject constructor(
    private val appManifest: AppIdReader,
    private val timeProvider: ServerTimeManager,
    private val userInfoHolder: UserIdManager,
    private val authentication: SdkSigner
) {
    /**
     * Built once, on first access. Later reads reuse the same service.
     */
    val apiService: ApiService by lazy {
        // This stores the builder and the built Retrofit in the shared NetworkHolder as a side
        // effect, replacing any values set there before.
        NetworkHolder.run {
            retrofitBuilder = Retrofit.Builder()
                .baseUrl("https://analytics.dorravo.ir/")
                .addConverterFactory(MoshiConverterFactory.create(MetrixInternals.metrixComponent.metrixMoshi().moshi))
                .addCallAdapterFactory(
                    RxJava3CallAdapterFactory.createWithScheduler(ioThread())
                )

            // The interceptor must be added before clientBuilder.build(), or the client built
            // below will not include it.
            clientBuilder.addInterceptor(
                UserAgentInterceptor
            )

            retrofitBuilder.client(clientBuilder.build())
            retrofit = retrofitBuilder.build()

            retrofit.create(ApiService::class.java)
        }
    }
}
