/*
 * Checks the notification list that opens from the bell on the home tab, using the accounts held
 * by BackendRule. openNotifications signs in, waits for the bell view, taps it and waits for a
 * given text before reading the screen. It also checks through HandleBackStack that the active
 * tab's top fragment is the notification list. A single test runs it twice: one account with two
 * notifications, then one with none, which must show only the empty-state text.
 */
package com.garlero.riseliving.ui.resident.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.garlero.riseliving.R;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.resident.notifications.view.NotificationsFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification list that the home tab's bell opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Expected notification bodies, compared whole against the visible texts, so any wording
     * change in the stored data breaks the test.
     */
    private static final String PACKAGE = "A package from UPS is waiting for you at the front desk.";
    private static final String MOVIE = "Rooftop movie night starts this Friday at 8 pm.";
    @Rule
    public final BackendRule backend = new BackendRule();

    /** Signs the user in, taps the bell on the home tab and waits for the list's answer. */
    private static List<String> openNotifications(String email, String password, String awaited) throws Exception {
        Activity host = Screens.signIn(email, password);
        // The bell is looked up by id only after it exists, because the home tab builds its views
        // after sign-in finishes.
        Screens.await(() -> host.findViewById(R.id.ivNotifications) != null);
        host.findViewById(R.id.ivNotifications).performClick();
        // The caller passes the text that proves the list has answered: a notification body when
        // some exist, or the empty-state string when none do.
        Screens.await(() -> Screens.visibleTexts(host).contains(awaited));
        // Reads the top fragment of whichever bottom-menu tab is active, so the check holds
        // whichever tab hosts the bell.
        assertTrue(String.valueOf(HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu())),
                HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu()) instanceof NotificationsFragment);
        return Screens.visibleTexts(host);
    }

    @Test
    public void residentSeesTwoNotificationsAndANeighborWithNoneSeesTheEmptyState() throws Exception {
        // The empty-state text comes from the app's resources rather than a literal, so it matches
        // whatever the string resource holds.
        String empty = RuntimeEnvironment.getApplication().getString(R.string.notifications_empty);
        List<String> texts = openNotifications("resident@example.com", "Resident#2024", MOVIE);
        // PACKAGE must be present and come before MOVIE; indexOf returns -1 for a missing text, so
        // the first clause is needed before comparing positions.
        assertTrue(texts.toString(), texts.indexOf(PACKAGE) >= 0 && texts.indexOf(PACKAGE) < texts.indexOf(MOVIE));
        assertTrue(texts.toString(), !texts.contains(empty));

        // The second account is signed in during the same test; the awaited text is the
        // empty-state string, because that account has nothing to list.
        texts = openNotifications("second.resident@example.com", "Neighbor#2024", empty);
        assertTrue(texts.toString(), texts.contains(empty));
        // indexOf must be -1, so the first account's notification cannot leak into the second
        // account's list.
        assertEquals(texts.toString(), -1, texts.indexOf(PACKAGE));
    }
}
