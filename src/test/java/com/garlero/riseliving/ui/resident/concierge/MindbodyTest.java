/*
 * Checks the fitness class flow for a signed-in resident. openClass opens the feature, taps a
 * class and waits until the active menu's HandleBackStack has a MindbodyClassDetailFragment on
 * top. Tests register through visible texts and check mindbody_bookings, mindbody_clients and
 * users in BackendRule's store. Back navigation is measured through HandleBackStack's stack size
 * for the active menu: the size is taken once the class is booked and compared after each back
 * arrow.
 */
package com.garlero.riseliving.ui.resident.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.presentation.MindbodyClassDetailFragment;
import com.garlero.riseliving.ui.resident.concierge.mindbody.host.presentation.MindbodyHostFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A resident's Mindbody fitness classes: the list, a class's screen and registering for the class. */
@RunWith(RobolectricTestRunner.class)
public class MindbodyTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** Signs the resident in, opens Fitness classes from the features tab and taps the class. */
    private static Activity openClass(String name) throws InterruptedException {
        Activity host = Screens.signIn("resident@example.com", "Resident#2024");
        assertTrue(Screens.openFeature(host, "Fitness classes"));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains(name)));
        assertTrue(Screens.clickText(host, name));
        // Screens here are fragments on HandleBackStack's per-menu stacks, so the top fragment of
        // the active menu tells which screen shows.
        assertTrue(Screens.await(() -> HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu())
                instanceof MindbodyClassDetailFragment));
        return host;
    }

    private List<JsonObject> bookings() {
        return backend.store().list("mindbody_bookings");
    }

    @Test
    public void residentListsClassesOpensOneAndRegistersForIt() throws Exception {
        Activity host = openClass("Morning yoga");
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Riverside fitness studio")));
        // The resident is not a Mindbody client yet: registering for the class makes them one first.
        List<String> shown = Screens.visibleTexts(host);
        assertTrue(shown.toString(), shown.containsAll(List.of("Morning yoga", "Register")));
        // None of the actions for an existing client may show before registering.
        assertTrue(shown.toString(), Collections.disjoint(shown, List.of("Book class", "Pay for class", "Cancel enrollment")));
        assertTrue(Screens.clickText(host, "Register"));
        assertTrue(Screens.await(() -> bookings().size() == 1));
        // After booking, the screen swaps Register for Cancel enrollment.
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Cancel enrollment") && !Screens.visibleTexts(host).contains("Register")));
        // Finds the resident's id by email; get() throws if no stored user has it.
        String residentId = backend.store().list("users").stream()
                .filter(u -> "resident@example.com".equals(u.get("email").getAsString())).findFirst().get().get("_id").getAsString();
        assertEquals("101", bookings().get(0).get("class_id").getAsString());
        assertEquals(residentId, bookings().get(0).get("user_id").getAsString());
        // Registering also created a client record for the same user.
        assertEquals(residentId, backend.store().list("mindbody_clients").get(0).get("user_id").getAsString());
    }

    @Test
    public void backFromABookedClassShowsItEnrolledAndTheArrowsCloseTheClassThenTheListOnce() throws Exception {
        Activity host = openClass("Morning yoga");
        assertTrue(Screens.clickText(host, "Register"));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Cancel enrollment")));
        // Depth is recorded while the class screen is on top, so each back step below removes one
        // entry.
        int depth = HandleBackStack.INSTANCE.getStackSize(HandleBackStack.INSTANCE.getActiveMenu());
        host.onBackPressed();
        // Back from the class shows the list, where the booked class's line ends in "· Enrolled".
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).stream().anyMatch(t -> t.endsWith("· Enrolled"))));
        assertTrue(Screens.clickText(host, "Morning yoga"));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Cancel enrollment") && !Screens.visibleTexts(host).contains("Register")));
        // Clicks the top fragment's own ivBack rather than the system back.
        HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu()).requireView().findViewById(R.id.ivBack).performClick();
        assertTrue(Screens.await(() -> !(HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu()) instanceof MindbodyClassDetailFragment)));
        assertEquals(depth - 1, HandleBackStack.INSTANCE.getStackSize(HandleBackStack.INSTANCE.getActiveMenu()));
        // The class list's own arrow closes the list, and the tab's previous screen shows.
        HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu()).requireView().findViewById(R.id.ivBack).performClick();
        // The second arrow must leave MindbodyHostFragment too, two entries below the recorded
        // depth.
        assertTrue(Screens.await(() -> !(HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu()) instanceof MindbodyHostFragment)));
        assertEquals(depth - 2, HandleBackStack.INSTANCE.getStackSize(HandleBackStack.INSTANCE.getActiveMenu()));
    }

    @Test
    public void aFullClassRefusesTheRegistrationWithTheServersMessage() throws Exception {
        Activity host = openClass("Spin express");
        assertTrue(Screens.clickText(host, "Register"));
        // The server's refusal text is shown, and no booking is stored.
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("This class is full.")));
        assertTrue(bookings().isEmpty());
    }
}
