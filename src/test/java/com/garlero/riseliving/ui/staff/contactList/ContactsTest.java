/*
 * A Robolectric test signs a staff member in and opens the contacts screen from the host. It
 * checks both tab headings and the fixture names, then sorting by unit through the filter sheet.
 * Next it checks the live search, typed one letter at a time. Last, it checks the details fragment
 * that a chosen contact opens inside the residents tab.
 */
package com.garlero.riseliving.ui.staff.contactList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The staff member's resident and staff contacts against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void listsSearchesAndOpensAContact() throws Exception {
        // One fixture user is moved to unit 301 before signing in, so sorting by unit has two
        // distinct units to put in order.
        JsonObject maya = backend.store().get("users", "65a1f0c2e4b0a1b2c3d4e601");
        maya.getAsJsonObject("unit").addProperty("unit_number", "301");
        backend.store().put("users", maya);
        Activity host = Screens.signIn("staff@example.com", "Staff#2024");
        Screens.await(() -> Screens.visibleTexts(host).contains("Contacts"));
        Screens.clickText(host, "Contacts");
        ContactListActivity contacts = (ContactListActivity) Screens.follow(host);
        List<String> everyone = Arrays.asList("Residents", "Staff", "Maya Lopez", "Tom Becker", "Nina Park", "Omar Reyes");
        // Screens.await's result is not checked here; the assertion that follows fails with the
        // visible texts if the names never appeared.
        Screens.await(() -> Screens.visibleTexts(contacts).containsAll(everyone));
        assertTrue(Screens.visibleTexts(contacts).toString(), Screens.visibleTexts(contacts).containsAll(everyone));
        // Sorted by unit in the filter sheet: Tom Becker (201) comes before Maya Lopez (301).
        contacts.findViewById(R.id.btnFilters).performClick();
        contacts.findViewById(R.id.sortUnit).performClick();
        contacts.findViewById(R.id.btnApply).performClick();
        ShadowLooper.idleMainLooper();
        List<String> byUnit = Screens.visibleTexts(contacts);
        assertTrue(byUnit.toString(), byUnit.indexOf("Tom Becker") < byUnit.indexOf("Maya Lopez"));

        EditText query = contacts.findViewById(R.id.etSearchQuery);
        // Each letter is appended and the looper idled, so the text-change handling runs after
        // every keystroke as it would with typing.
        for (char c : "tom".toCharArray()) {
            query.append(String.valueOf(c));
            ShadowLooper.idleMainLooper();
        }
        assertFalse(Screens.visibleTexts(contacts).contains("Maya Lopez"));
        assertTrue(Screens.clickText(contacts, "Tom Becker"));
        // The details open as a child of the residents tab, the adapter's page 0, and are found
        // there by tag.
        Fragment residents = contacts.getAdapter().getFragment(0);
        Screens.await(() -> residents.getChildFragmentManager().findFragmentByTag("ContactDetailsFragment") != null);
        Fragment detail = residents.getChildFragmentManager().findFragmentByTag("ContactDetailsFragment");
        assertTrue(Screens.visibleTexts(detail.getView()).toString(),
                Screens.visibleTexts(detail.getView()).containsAll(Arrays.asList("#201", "+15555550102", "second.resident@example.com")));
    }
}
