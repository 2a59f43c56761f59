/*
 * Signs in as a resident, opens Property contacts from the home screen, and checks the first
 * contact row's three buttons. They must start a dial intent, an SMS intent, and an e-mail chooser
 * carrying the contact's addresses. The tap helper clicks one button and takes the next started
 * intent from the host's Robolectric shadow, so each button is checked right after its own click.
 */
package com.garlero.riseliving.ui.resident.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.R;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.resident.contacts.view.PropertyContactFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The property contacts from the home tab's quick action: a contact's call, SMS and e-mail buttons. */
@RunWith(RobolectricTestRunner.class)
public class PropertyContactTest {
    /**
     * Gives each test its own backend data; the contact names, numbers and addresses asserted
     * below come from it.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** Taps the row's button and answers the intent the screen started. */
    private static Intent tap(Activity host, View row, int button) {
        row.findViewById(button).performClick();
        // Robolectric queues started activities instead of launching them; taking the next one
        // after each click pairs every intent with the button that fired it, and yields null if
        // the click started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void aContactsButtonsStartACallAnSmsAndAnEmail() throws Exception {
        Activity host = Screens.signIn("resident@example.com", "Resident#2024");
        // Waits for the home quick action to be on screen before tapping it; the click's boolean
        // result is asserted so the test stops here if the tap did not happen.
        Screens.await(() -> Screens.visibleTexts(host).contains("Property contacts"));
        assertTrue(Screens.clickText(host, "Property contacts"));
        Screens.await(() -> Screens.visibleTexts(host).contains("Maintenance"));
        // The failure message is the list of visible texts, so a failing run shows what was on
        // screen.
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).containsAll(Arrays.asList(
                "Leasing office", "Leases, renewals and move-ins", "Maintenance", "Repairs and emergencies")));
        // The contacts screen is the top fragment of the active menu's back stack kept by
        // HandleBackStack, and its list is the RecyclerView rvData.
        PropertyContactFragment contacts = (PropertyContactFragment) HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu());
        // Child 0 is the first laid-out row, which the next assertion pins to the leasing office
        // so the button checks apply to that contact.
        View row = ((RecyclerView) contacts.requireView().findViewById(R.id.rvData)).getChildAt(0);
        assertEquals("Leasing office", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        Intent call = tap(host, row, R.id.ciCallView);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+15555550110", call.getDataString());
        Intent sms = tap(host, row, R.id.ciSmsView);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15555550111", sms.getDataString());
        // E-mail goes through a chooser: the real SENDTO intent is wrapped in its EXTRA_INTENT, so
        // the mail checks read that inner intent.
        Intent chooser = tap(host, row, R.id.ciEmailView);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto URI carries no address; the recipients travel in EXTRA_EMAIL and EXTRA_CC
        // instead.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {"leasing@riverside.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {"manager@riverside.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
    }
}
