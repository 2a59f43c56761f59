package com.garlero.riseliving;

import android.app.Activity;
import backend.BackendStandIn;
import com.garlero.riseliving.ui.common.launch.LaunchActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (no *Test name, so surefire skips it): the start command runs it. It starts the backend
 * stand-in, points the app at it through the stored base URL, starts the launcher and shows the screen
 * that the launcher leads to: its visible texts, and a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        try {
            App.dataManager.setBaseUrl(backend.baseUrl());
            App.updateServerAPI(RuntimeEnvironment.getApplication());
            Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            Activity screen = Screens.follow(launcher);
            System.out.println("SCREEN: " + screen.getClass().getSimpleName());
            for (String text : Screens.visibleTexts(screen)) {
                System.out.println("  " + text);
            }
            File png = Screens.screenshot(screen, System.getProperty("screenshot", "target/screenshots/start.png"));
            System.out.println("SCREENSHOT: " + png.getPath());
        } finally {
            backend.stop();
        }
    }
}
