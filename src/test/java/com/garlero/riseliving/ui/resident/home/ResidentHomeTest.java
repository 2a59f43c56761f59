/*
 * Checks that a signed-in resident lands on ResidentHostActivity and that the home tab fills with
 * its feed, quick actions and weather. Since these load asynchronously, the test polls until every
 * expected text is visible, then asserts once more so a failure prints what was actually on
 * screen.
 */
package com.garlero.riseliving.ui.resident.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resident's home tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ResidentHomeTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void homeTabShowsTheFeedQuickActionsAndWeather() throws Exception {
        // A resident account must open ResidentHostActivity; the host's string form is the failure
        // message, naming the activity that opened instead.
        Activity host = Screens.signIn("resident@example.com", "Resident#2024");
        assertTrue(String.valueOf(host), host instanceof ResidentHostActivity);
        List<String> expected = Arrays.asList("Discover", "Property contacts", "41°F", "Scattered clouds · Springfield",
                "Water shut-off on Thursday", "New fitness room hours", "Our courtyard garden is in bloom. Come and see it!");
        // The await's result is ignored; the assertion below repeats the check so a timeout fails
        // with the visible texts listed.
        Screens.await(() -> Screens.visibleTexts(host).containsAll(expected));
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).containsAll(expected));
    }
}
