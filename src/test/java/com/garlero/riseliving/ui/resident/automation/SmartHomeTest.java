package com.garlero.riseliving.ui.resident.automation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.Screens;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The smart home, through the Sollarix SDK, as a resident reaches it from the features tab. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void residentSwitchesALightAndSetsTheThermostat() throws Exception {
        Activity host = Screens.signIn("resident@example.com", "Resident#2024");
        assertTrue(Screens.openFeature(host, "Smart home"));
        View screen = host.getWindow().getDecorView();
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).containsAll(List.of("Living room", "Bedroom", "Window blinds", "Closed"))));
        assertTrue(Screens.await(() -> "Off".equals(statusOf(host, "Ceiling light"))));

        Screens.tap(screen, "Ceiling light");
        assertTrue(Screens.await(() -> "On".equals(statusOf(host, "Ceiling light"))));
        Screens.tap(screen, "Ceiling light");
        assertTrue(Screens.await(() -> "Off".equals(statusOf(host, "Ceiling light"))));

        // The thermostat cools to 24°; raised twice and saved, the SDK takes 26°.
        assertTrue("24°".equals(statusOf(host, "Thermostat")));
        Screens.tap(screen, "Thermostat");
        Screens.tap(screen, "+");
        Screens.tap(screen, "+");
        assertTrue(Screens.visibleTexts(host).contains("26°"));
        Screens.tap(screen, "Save");
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Thermostat temperature updated")));
        host.onBackPressed();
        assertTrue(Screens.await(() -> "26°".equals(statusOf(host, "Thermostat"))));
    }

    /** The status shown beside a device's name in the list, or null while it is not shown. */
    private static String statusOf(Activity host, String device) {
        List<String> texts = Screens.visibleTexts(host);
        int at = texts.indexOf(device);
        return at < 0 || at + 1 >= texts.size() ? null : texts.get(at + 1);
    }
}
