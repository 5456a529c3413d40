package app.core.factory

import com.squareup.moshi.Moshi

// Registers the SDK's internal JSON adapter factory on a Moshi builder
internal object MoshiConfigurer : (Moshi.Builder) -> Unit {
    override fun invoke(builder: Moshi.Builder) {
        // Each call adds the factory again, so call it once per builder.
        builder.add(ParcelAdapterFactory)
    }
}
