// Stand-in for the Google Play Store's install-referrer service (package com.android.vending) under
// Robolectric, for the real com.android.installreferrer:installreferrer:2.2 client the app uses.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

public final class PlayStoreReferrer {
    public static final String STORE_PACKAGE = "com.android.vending";
    public static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    public static final String SERVICE_CLASS = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
    /** Lowest Play Store versionCode the client accepts (8.3.73). */
    public static final int MIN_VERSION = 80837300;

    private PlayStoreReferrer() {
    }

    /**
     * Store present and recent; binding connects to a service answering with these values → OK.
     * Like the other install calls, it works before the Application is created (the SDK asks for the
     * referrer in the Application's onCreate): it uses the system context and the instrumentation.
     */
    public static void installOk(String referrer, long clickSeconds, long installBeginSeconds) {
        installStore(MIN_VERSION);
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrer);
        answer.putLong("referrer_click_timestamp_seconds", clickSeconds);
        answer.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        instrumentation("setComponentNameAndServiceForBindServiceForIntent",
                new Class<?>[] {Intent.class, ComponentName.class, IBinder.class},
                bindIntent(), component(), new Service(answer));
    }

    /** Store present but older than 8.3.73 → FEATURE_NOT_SUPPORTED; the service is never bound. */
    public static void installTooOld() {
        installStore(MIN_VERSION - 1);
    }

    /** Store present and recent, but bindService returns false → SERVICE_UNAVAILABLE. */
    public static void installUnavailable() {
        installStore(MIN_VERSION);
        instrumentation("declareComponentUnbindable", new Class<?>[] {ComponentName.class}, component());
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

    private static void installStore(int versionCode) {
        allowBinding();
        // As on a device, an unbindService call does not call onServiceDisconnected (Robolectric's does).
        instrumentation("setUnbindServiceCallsOnServiceDisconnected", new Class<?>[] {boolean.class}, false);
        PackageInfo info = new PackageInfo();
        info.packageName = STORE_PACKAGE;
        info.versionCode = versionCode;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = STORE_PACKAGE;
        info.applicationInfo.enabled = true;
        Context system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
        PackageManager pm = system.getPackageManager();
        shadowOf(pm).installPackage(info);
        shadowOf(pm).addServiceIfNotPresent(component());
        shadowOf(pm).addIntentFilterForService(component(), new IntentFilter(ACTION));
    }

    /** Undoes an earlier installUnavailable in the same test (Robolectric has no public call for it). */
    private static void allowBinding() {
        ((List<?>) instrumentation("getUnbindableComponents", new Class<?>[0])).remove(component());
    }

    /** Calls a package-private member of the instrumentation's shadow (where ShadowApplication's go). */
    private static Object instrumentation(String name, Class<?>[] types, Object... args) {
        try {
            Object shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            Method m = ShadowInstrumentation.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(shadow, args);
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
        public Bundle c(Bundle request) {
            return new Bundle(answer);
        }
    }
}
