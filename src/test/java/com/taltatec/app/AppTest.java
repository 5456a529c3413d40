package com.taltatec.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.WorkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import ir.dorravo.dagger.MetrixComponent;
import ir.dorravo.internal.MetrixInternals;
import stub.Backend;

/**
 * Base of the app's tests: the stand-in backend runs and the SDK is pointed at it before the
 * application (MainApplication, from the manifest) is created by the first {@link #app()} call.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {
    protected static final String APP_ID = "taltatec-app";
    protected Backend backend;

    @Before
    public void startBackend() {
        // The backend must run and the SDK must point at it before app() first creates the
        // application, which is loaded lazily.
        backend = Backend.start();
        backend.pointSdkHere();
        // Subclasses override sdkConfig() to choose the config this app gets.
        backend.registerApp(APP_ID, sdkConfig());
    }

    /** The process ends with the test: its scheduled SDK work and its backend go too. */
    @After
    public void stopBackend() {
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // Cancelling both unique works keeps one test's scheduled SDK work from running into the
        // next test.
        workManager.cancelUniqueWork("metrix_session_end_detector");
        workManager.cancelUniqueWork("metrix_events_sender_task");
        backend.stop();
    }

    /** The SDK config the backend hands out (as JSON values, times in milliseconds). */
    protected Map<String, Object> sdkConfig() {
        return new HashMap<>();
    }

    protected MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    /** The SDK that started last, once its config update has finished (fetched or failed). */
    protected static MetrixComponent started() {
        MetrixComponent component = MetrixInternals.INSTANCE.getMetrixOrFail();
        // Fails the test if the config update has not finished within ten seconds.
        assertTrue(component.metrixLifecycle().awaitConfigUpdate().blockingAwait(10, TimeUnit.SECONDS));
        return component;
    }

    /** Waits up to ten seconds for the condition, running the main looper meanwhile. */
    protected static void await(String what, BooleanSupplier condition) {
        await(what, 10_000, condition);
    }

    protected static void await(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idling the main looper on every pass lets work posted to the main thread run before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that holds at the
            // deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
