/*
 * Checks that the app is built with its expected settings, and that launching the main activity
 * shows its window and makes exactly one SDK config request.
 */
package com.taltatec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {

    @Test
    public void appAndActivityStartWithTheSdk() {
        // The first app() call creates the application, after the backend was set up.
        MainApplication app = app();
        assertEquals(12, app.getReactPackages().size());
        assertEquals("index", app.getJsModuleName());
        assertFalse(app.isDebug());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(controller.get().getWindow().getDecorView().isShown());
        await("the SDK config fetch", () -> backend.requestCount("/apps/" + APP_ID + "/sdk-config-v3") == 1);
    }
}
