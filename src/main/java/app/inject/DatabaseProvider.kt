/*
 * Dagger factory that builds a new KeyValueStore named ir.dorravo.sdk from the injected Context on
 * each get call.
 */
package app.inject

import android.content.Context
import app.info.KeyValueStore
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class DatabaseProvider(
    private val module: ContextModule,
    private val contextProvider: Provider<Context>
) : Factory<KeyValueStore?> {
    override fun get(): KeyValueStore {
        val context = contextProvider.get()
        // Follows Dagger's provider convention; a Kotlin constructor result is never null.
        return Preconditions.checkNotNull(
            KeyValueStore(context, "ir.dorravo.sdk"),
            "Cannot return null from a non-@Nullable @Provides method"
        )
    }

}
