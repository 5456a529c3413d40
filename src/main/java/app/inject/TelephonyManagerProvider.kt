/*
 * Dagger factory that reads the telephony system service from the application context on each get
 * call.
 */
package app.inject

import android.content.Context
import android.telephony.TelephonyManager
import dagger.internal.Factory
import javax.inject.Provider

internal class TelephonyManagerProvider(
    private val module: ContextModule,
    private val contextProvider: Provider<Context>
) : Factory<TelephonyManager> {
    override fun get(): TelephonyManager? {
        val context = contextProvider.get()
        val systemService = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE)
        // The as? cast returns null instead of throwing when the service is missing or has another
        // type.
        return systemService as? TelephonyManager
    }
}
