/*
 * Dagger factory for DeviceInfoHelper: each get asks both providers afresh and builds a new
 * helper, so nothing is cached here.
 */
package app.info;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building a DeviceInfoHelper from the Context and the TelephonyManager on every get call.
 */
public final class DeviceInfoHelperFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<TelephonyManager> telephonyManagerProvider;

    @Override
    public Object get() {
        // The TelephonyManager provider may yield null; the helper takes it as nullable and then
        // reports no phone type.
        return new DeviceInfoHelper(this.contextProvider.get(), this.telephonyManagerProvider.get());
    }

    public DeviceInfoHelperFactory(Provider<Context> contextProvider, Provider<TelephonyManager> telephonyManagerProvider) {
        this.contextProvider = contextProvider;
        this.telephonyManagerProvider = telephonyManagerProvider;
    }
}
