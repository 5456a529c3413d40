/*
 * Dagger factory for PreferenceStore: each get builds a new store over the private
 * "metrix_preferences" shared preferences file, using the SDK's Moshi setup for values.
 */
package app.info;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.internal.MetrixMoshi;

import javax.inject.Provider;

/**
 * Dagger factory building a PreferenceStore over the SDK's shared preferences on every get call.
 */
public final class PreferenceStoreFactory implements Factory {
    public final Provider<MetrixMoshi> moshiProvider;
    public final Provider<Context> contextProvider;

    @Override
    public Object get() {
        // Android hands back the same SharedPreferences instance for one file name within a
        // process, so stores built here share their data.
        return new PreferenceStore(
                this.moshiProvider.get(),
                this.contextProvider.get().getSharedPreferences("metrix_preferences", Context.MODE_PRIVATE)
        );
    }

    public PreferenceStoreFactory(Provider<MetrixMoshi> moshiProvider, Provider<Context> contextProvider) {
        this.moshiProvider = moshiProvider;
        this.contextProvider = contextProvider;
    }
}
