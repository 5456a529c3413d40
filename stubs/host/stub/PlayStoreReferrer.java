// Stand-in for the Google Play Store's install-referrer service (package com.android.vending) under
// Robolectric, for the real com.android.installreferrer:installreferrer:2.2 client the app uses.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IInterface;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

public final class PlayStoreReferrer {
    public static final String STORE_PACKAGE = "com.android.vending";
    public static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    public static final String SERVICE_CLASS = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
    /** Lowest Play Store versionCode the client accepts (8.3.73). */
    public static final int MIN_VERSION = 80837300;

    private static int connections;

    private PlayStoreReferrer() {
    }

    /** Store present and recent; binding connects to a service answering with these values → OK. */
    public static void installOk(Application app, String referrer, long clickSeconds, long installBeginSeconds) {
        installStore(app, MIN_VERSION);
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrer);
        answer.putLong("referrer_click_timestamp_seconds", clickSeconds);
        answer.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent(), component(), new Service(answer));
    }

    /** Store present but older than 8.3.73 → FEATURE_NOT_SUPPORTED; the service is never bound. */
    public static void installTooOld(Application app) {
        installStore(app, MIN_VERSION - 1);
    }

    /** Store present and recent, but bindService returns false → SERVICE_UNAVAILABLE. */
    public static void installUnavailable(Application app) {
        installStore(app, MIN_VERSION);
        shadowOf(app).declareComponentUnbindable(component());
    }

    /** How many times the client got connected to the service since the last install call. */
    public static synchronized int connections() {
        return connections;
    }

    /** How many bindService calls the install-referrer client made in this test (bound or refused). */
    public static int bindAttempts(Application app) {
        Set<ServiceConnection> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<ServiceConnection> all = new ArrayList<>(shadowOf(app).getBoundServiceConnections());
        all.addAll(shadowOf(app).getUnboundServiceConnections());
        for (ServiceConnection c : all) {
            if (c.getClass().getName().startsWith("com.android.installreferrer.")) {
                seen.add(c);
            }
        }
        return seen.size();
    }

    private static void installStore(Application app, int versionCode) {
        synchronized (PlayStoreReferrer.class) {
            connections = 0;
        }
        allowBinding();
        PackageInfo info = new PackageInfo();
        info.packageName = STORE_PACKAGE;
        info.versionCode = versionCode;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = STORE_PACKAGE;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component());
        shadowOf(app.getPackageManager()).addIntentFilterForService(component(), new IntentFilter(ACTION));
    }

    /** Undoes an earlier installUnavailable in the same test (Robolectric has no public call for it). */
    private static void allowBinding() {
        try {
            Object shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            Method m = ShadowInstrumentation.class.getDeclaredMethod("getUnbindableComponents");
            m.setAccessible(true);
            ((List<?>) m.invoke(shadow)).remove(component());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ComponentName component() {
        return new ComponentName(STORE_PACKAGE, SERVICE_CLASS);
    }

    private static Intent bindIntent() {
        return new Intent(ACTION).setComponent(component());
    }

    /** The store's service: answers c(Bundle) with the given referrer values. */
    private static final class Service extends IGetInstallReferrerService.Stub {
        private final Bundle answer;

        Service(Bundle answer) {
            this.answer = answer;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            // The client calls this once for each onServiceConnected (IGetInstallReferrerService.Stub.b).
            synchronized (PlayStoreReferrer.class) {
                connections++;
            }
            return super.queryLocalInterface(descriptor);
        }

        @Override
        public Bundle c(Bundle request) {
            return new Bundle(answer);
        }
    }
}
