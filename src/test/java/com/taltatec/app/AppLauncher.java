package com.taltatec.app;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: launches the app under Robolectric against the stand-in backend
 * and prints its log. Not a test (surefire runs it only when named with -Dtest=AppLauncher).
 */
public class AppLauncher extends AppTest {

    @Test
    public void launch() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class, app().getPackageManager()
                .getLaunchIntentForPackage(app().getPackageName())).setup();
        await("the SDK config fetch", () -> !backend.requests().isEmpty());
        // Gives work that follows the config fetch a second to log before anything is printed.
        Thread.sleep(1000);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Log levels start at VERBOSE = 2, so type - 2 indexes the letter string; Math.max
            // keeps lower types at index 0.
            System.out.println("VDIWEA".charAt(Math.max(0, item.type - 2)) + "/" + item.tag + ": " + item.msg
                    + (item.throwable == null ? "" : " " + item.throwable));
        }
        for (String request : backend.requests()) {
            System.out.println("backend: " + request);
        }
    }
}
