/*
 * Supplies Moshi with Parcel.Adapter for the Parcel type.
 */
package app.core.factory

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import ir.dorravo.messaging.Parcel
import java.lang.reflect.Type

/**
 * Gives Moshi the JsonAdapter for the Parcel type.
 */
internal object ParcelAdapterFactory : JsonAdapter.Factory {
    override fun create(
        type: Type,
        annotations: Set<Annotation?>,
        moshi: Moshi
    ): JsonAdapter<*>? = when (type) {
        // Matches the exact class only; returning null for any other type lets Moshi ask its next
        // factory.
        Parcel::class.java -> Parcel.Adapter(moshi)
        else -> null
    }
}
