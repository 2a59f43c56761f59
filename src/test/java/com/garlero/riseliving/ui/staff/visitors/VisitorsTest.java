/*
 * Exercises the staff visitor screens with Robolectric by signing in, following each started
 * activity with Screens.follow, tapping views and reading screen or dialog texts, then checking
 * the "services" and "guests" records in the BackendRule store. Helpers wrap repeated flows:
 * dialogTexts and texts read the newest dialog, checkIns counts stored services by message, scan
 * answers the barcode scanner request with a code, preauthorised opens the pre-authorised list,
 * addGuest walks the add-guest screens, and row returns one list row's texts. The last test adds
 * guests as staff, then signs each resident in on the same host in turn and checks that each sees
 * their own guest and not the other's.
 */
package com.garlero.riseliving.ui.staff.visitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.resident.visitors.guestList.AddGuestFragment;
import com.garlero.riseliving.ui.staff.visitorsList.VisitorsListActivity;
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity;
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorsPreauthorizedListActivity;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Staff visitors against the backend stand-in: the visitor list, passes, check-ins and guests added for residents. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {
    /**
     * Text of Alice's entry in the visitor list; it is used to wait, to click the entry and to
     * check where it sits after a refresh.
     */
    private static final String ALICE_IN = "Alice Moreno has checked in";
    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own rule.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The latest dialog's texts, once it shows the awaited text (or after the wait). */
    private static String dialogTexts(String awaited) throws InterruptedException {
        // The wait ends on the text or on timeout; callers assert on the returned texts, so a
        // failure prints what the dialog showed.
        Screens.await(() -> texts(ShadowDialog.getLatestDialog()).contains(awaited));
        return texts(ShadowDialog.getLatestDialog());
    }

    private static String texts(Dialog dialog) {
        // Returns "" when there is no dialog or it has been dismissed, so contains checks fail
        // instead of throwing.
        return dialog == null || !dialog.isShowing() ? "" : Screens.visibleTexts(dialog.getWindow().getDecorView()).toString();
    }

    private long checkIns(String message) {
        // Counts only records that have a message equal to the given one; records without a
        // message field are skipped by the has check.
        return backend.store().list("services").stream().filter(s -> s.has("message") && message.equals(s.get("message").getAsString())).count();
    }

    @Test
    public void staffSeesTheVisitorsChecksOneInAndItJoinsTheList() throws Exception {
        Activity host = Screens.signIn("staff@example.com", "Staff#2024");
        Screens.await(() -> Screens.visibleTexts(host).contains("Visitors"));
        assertTrue(Screens.visibleTexts(host).toString(), Screens.clickText(host, "Visitors"));
        VisitorsListActivity list = (VisitorsListActivity) Screens.follow(host);
        Screens.await(() -> Screens.visibleTexts(list).contains(ALICE_IN));
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).containsAll(
                Arrays.asList(ALICE_IN, "Sam Rivera is asking to come in")));

        assertTrue(Screens.clickText(list, ALICE_IN));
        VisitorsPreauthorizedDetailActivity pass = (VisitorsPreauthorizedDetailActivity) Screens.follow(list);
        // The send button shows only once the pass has loaded, so the status is read after this
        // wait.
        Screens.await(() -> pass.binding.btnSendNoty.getVisibility() == View.VISIBLE);
        // The leading space is part of the status text as the screen sets it.
        assertEquals(" Valid pass", pass.binding.toolbar.tvStatus.getText().toString());
        pass.binding.btnSendNoty.performClick();
        String dialog = dialogTexts("notified of the visitor's check-in");
        assertTrue(dialog, dialog.contains("notified of the visitor's check-in"));
        // The exact count is compared, so the check-in must reach the services collection and
        // extra writes with this message would also fail the test.
        assertEquals(2, checkIns("Alice Moreno checked in at the lobby"));

        // The pull-down refresh reloads the list, and the header is then expected to read "Total
        // records:  3" with two spaces, matched exactly.
        Screens.pullDown(list.findViewById(R.id.refreshLayout));
        Screens.await(() -> Screens.visibleTexts(list).contains("Total records:  3"));
        List<String> shown = Screens.visibleTexts(list);
        // Checks the order of the rows: the header first, then Nina Park's row above Alice's
        // check-in; index 2 is not compared.
        assertEquals(shown.toString(), Arrays.asList("Total records:  3", "Nina Park", ALICE_IN),
                Arrays.asList(shown.get(0), shown.get(1), shown.get(3)));
    }

    @Test
    public void staffSearchesThePreauthorisedListOpensAPassAndValidatesIt() throws Exception {
        VisitorsPreauthorizedListActivity list = preauthorised(Screens.signIn("staff@example.com", "Staff#2024"));
        // This screen's header has a single space, unlike the visitor list's, and is matched
        // exactly.
        Screens.await(() -> Screens.visibleTexts(list).contains("Total records: 2"));
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).contains("Total records: 2"));

        list.binding.ivSearch.performClick();
        // The search fragment's binding is null until its view exists, so the wait comes before
        // its fields are touched.
        Screens.await(() -> list.getFragment().getBinding() != null);
        // The lowercase "okafor" is expected to match "Ben Okafor", leaving one record.
        list.getFragment().getBinding().etGuestName.setText("okafor");
        list.getFragment().getBinding().btnApply.performClick();
        Screens.await(() -> Screens.visibleTexts(list).contains("Total records: 1"));
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).containsAll(Arrays.asList("Total records: 1", "Ben Okafor")));

        assertTrue(Screens.clickText(list, "Ben Okafor"));
        VisitorsPreauthorizedDetailActivity pass = (VisitorsPreauthorizedDetailActivity) Screens.follow(list);
        // await returns whether the condition held, so the assertion fails if the entry permission
        // block never shows.
        assertTrue("entry permission shown", Screens.await(() -> pass.binding.llVisitorPermission.getVisibility() == View.VISIBLE));
        Screens.await(() -> pass.binding.btnSendNoty.getVisibility() == View.VISIBLE);
        assertEquals(" Valid pass", pass.binding.toolbar.tvStatus.getText().toString());
        pass.binding.btnSendNoty.performClick();
        String dialog = dialogTexts("notified of the visitor's check-in");
        assertTrue(dialog, dialog.contains("notified of the visitor's check-in"));
        // Exactly one service record is expected with Ben's check-in message.
        assertEquals(1, checkIns("Ben Okafor checked in at the lobby"));
    }

    @Test
    public void staffEditAPassAndTheGuestIsStoredWithItsNewName() throws Exception {
        VisitorsPreauthorizedListActivity list = preauthorised(Screens.signIn("staff@example.com", "Staff#2024"));
        Screens.await(() -> Screens.visibleTexts(list).contains("Ben Okafor"));
        assertTrue(Screens.clickText(list, "Ben Okafor"));
        VisitorsPreauthorizedDetailActivity pass = (VisitorsPreauthorizedDetailActivity) Screens.follow(list);
        // The detail's main layout becomes visible once the pass has loaded, and only then is the
        // edit tapped.
        assertTrue(Screens.await(() -> pass.binding.mainLayout.getVisibility() == View.VISIBLE));
        pass.binding.btnEdit.performClick();
        Activity form = Screens.follow(pass);
        TextView lastName = form.findViewById(R.id.etLastName);
        // The edit form opens with the guest's current last name filled in.
        assertEquals("Okafor", lastName.getText().toString());
        lastName.setText("Okafor-Reid");
        form.findViewById(R.id.tvSave).performClick();
        // Reads the guest record by id from the store and waits until the saved last name shows
        // there.
        assertTrue(Screens.await(() -> "Okafor-Reid".equals(backend.store().get("guests", "65a1f0c2e4b0a1b2c3d4e902").get("lastname").getAsString())));
    }

    @Test
    public void staffLooksUpAPassByItsBarcodeAndAnUnknownOneIsRefused() throws Exception {
        Activity host = Screens.signIn("staff@example.com", "Staff#2024");
        Screens.await(() -> Screens.visibleTexts(host).contains("Visitors"));
        Screens.clickText(host, "Visitors");
        VisitorsListActivity list = (VisitorsListActivity) Screens.follow(host);
        // The detail screen opened for this code is expected to show Ben Okafor.
        VisitorsPreauthorizedDetailActivity pass = scan(list, "guest-pass/65a1f0c2e4b0a1b2c3d4ea02");
        Screens.await(() -> Screens.visibleTexts(pass).contains("Ben Okafor"));
        assertTrue(Screens.visibleTexts(pass).toString(), Screens.visibleTexts(pass).contains("Ben Okafor"));

        // A code that matches no pass still opens the detail screen, which then shows the refusal
        // message.
        VisitorsPreauthorizedDetailActivity unknown = scan(list, "not-a-pass");
        Screens.await(() -> Screens.visibleTexts(unknown).contains("No visitor pass has this code."));
        assertTrue(Screens.visibleTexts(unknown).toString(), Screens.visibleTexts(unknown).contains("No visitor pass has this code."));
    }

    /** Taps the scan button and answers the scanner with the code, as the scanner app would. */
    private static VisitorsPreauthorizedDetailActivity scan(VisitorsListActivity list, String code) {
        list.binding.btnAddNewEntry.performClick();
        // Robolectric records the scanner request instead of launching it; this call takes it off
        // the queue so that the result can be answered.
        ShadowActivity.IntentForResult scanner = shadowOf(list).getNextStartedActivityForResult();
        // Delivers RESULT_OK with the code in the SCAN_RESULT extra, which the list then answers
        // by starting the detail screen.
        shadowOf(list).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return (VisitorsPreauthorizedDetailActivity) Screens.follow(list);
    }

    /** The pre-authorised list, opened from the staff host's features. */
    private static VisitorsPreauthorizedListActivity preauthorised(Activity host) throws InterruptedException {
        // openFeature reports whether the named feature was found and opened.
        assertTrue(Screens.openFeature(host, "Preauthorized visitors"));
        return (VisitorsPreauthorizedListActivity) Screens.follow(host);
    }

    /** Adds a guest for the resident with a visit today through the list's add button; answers the list shown after. */
    private static VisitorsPreauthorizedListActivity addGuest(VisitorsPreauthorizedListActivity list, String resident, String first, String last) throws Exception {
        // The add button shows an AddGuestFragment sheet, and idling the looper attaches it before
        // the fragment list is searched.
        list.binding.btnAddGuest.performClick();
        ShadowLooper.idleMainLooper();
        // findFirst().get() throws if no AddGuestFragment is attached, ending the test at this
        // point.
        Fragment sheet = list.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AddGuestFragment).findFirst().get();
        assertTrue(Screens.clickText(sheet.requireView(), list.getString(R.string.visitor_enter_manually)));
        Activity pick = Screens.follow(list);
        Screens.await(() -> Screens.visibleTexts(pick).contains(resident));
        assertTrue(Screens.visibleTexts(pick).toString(), Screens.clickText(pick, resident));
        // Next is pressed after a resident is picked, which opens the guest form.
        pick.findViewById(R.id.btnNext).performClick();
        Activity form = Screens.follow(pick);
        ((TextView) form.findViewById(R.id.etLastName)).setText(last);
        ((TextView) form.findViewById(R.id.etEmailName)).setText((first + "." + last + "@example.com").toLowerCase());
        // With the last name and email set but no first name, Next must stay disabled.
        assertFalse("Next without a first name", form.findViewById(R.id.tvNext).isEnabled());
        ((TextView) form.findViewById(R.id.etFirstName)).setText(first);
        form.findViewById(R.id.tvNext).performClick();
        Activity calendar = Screens.follow(form);
        calendar.findViewById(R.id.tvNext).performClick();
        // Both date screens are passed with Next and their defaults, giving the visit today.
        Screens.follow(calendar).findViewById(R.id.tvNext).performClick();
        // The schedule screen is started from the application rather than from an activity, so its
        // intent is awaited on the application's shadow.
        Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity schedule = Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Save becomes enabled once the schedule screen is ready.
        Screens.await(() -> schedule.findViewById(R.id.btnSaveChanges).isEnabled());
        schedule.findViewById(R.id.btnSaveChanges).performClick();
        Screens.await(() -> Screens.visibleTexts(schedule).contains("Your guest has been added"));
        // Advances the main looper by two seconds so the delayed return to the list runs after the
        // success message.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The list is started again after saving; it is returned so a second guest can be added
        // from it.
        return (VisitorsPreauthorizedListActivity) Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The texts of the list's row that shows the guest. */
    private static List<String> row(VisitorsPreauthorizedListActivity list, String guest) throws InterruptedException {
        Screens.await(() -> Screens.visibleTexts(list).contains(guest));
        // Only rows currently attached to the RecyclerView are searched.
        for (int i = 0; i < list.binding.rvData.getChildCount(); i++) {
            List<String> texts = Screens.visibleTexts(list.binding.rvData.getChildAt(i));
            if (texts.contains(guest)) return texts;
        }
        // An empty list when no row matches, so the callers' containsAll checks fail and print it.
        return List.of();
    }

    @Test
    public void staffAddsGuestsForTwoResidentsFromTheHostAndEachResidentSeesTheirs() throws Exception {
        Screens.online();
        // Holds the activity of whoever is signed in, replaced at each sign-in below.
        Activity[] host = {Screens.signIn("staff@example.com", "Staff#2024")};
        VisitorsPreauthorizedListActivity list = addGuest(preauthorised(host[0]), "Maya Lopez", "Chris", "Nguyen");
        // The second guest is added from the list that the first call returned.
        list = addGuest(list, "Tom Becker", "Dana", "Kim");
        List<String> chris = row(list, "Chris Nguyen");
        List<String> dana = row(list, "Dana Kim");
        // Each row must show the guest's resident and the number shown for that resident.
        assertTrue(chris.toString(), chris.containsAll(Arrays.asList("Maya Lopez", "101")));
        assertTrue(dana.toString(), dana.containsAll(Arrays.asList("Tom Becker", "201")));

        // Each entry holds the email, the password, the guest that resident must see and the guest
        // they must not see.
        String[][] residents = {{"resident@example.com", "Resident#2024", "Chris Nguyen", "Dana Kim"},
                {"second.resident@example.com", "Neighbor#2024", "Dana Kim", "Chris Nguyen"}};
        for (String[] resident : residents) {
            // The user signs out on this phone, and the resident signs in.
            Screens.signOut(host[0]);
            host[0] = Screens.signIn(resident[0], resident[1]);
            assertTrue(Screens.openFeature(host[0], "Visitors"));
            Activity guests = Screens.follow(host[0]);
            // Waits until the resident's guest is shown and the other resident's guest is absent.
            Screens.await(() -> Screens.visibleTexts(guests).contains(resident[2]) && !Screens.visibleTexts(guests).contains(resident[3]));
            List<String> shown = Screens.visibleTexts(guests);
            assertTrue(shown.toString(), shown.contains(resident[2]) && !shown.contains(resident[3]));
        }
    }
}
