package com.garlero.riseliving.ui.staff.visitors;

import static org.junit.Assert.assertEquals;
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
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Staff visitors against the backend stand-in: the visitor list, passes, check-ins and guests added for residents.
 * Nothing in the staff host opens the pre-authorised list, so those tests start it as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {
    private static final String MAYA = "65a1f0c2e4b0a1b2c3d4e601";
    private static final String ALICE_IN = "Checked in full name message: Alice Moreno";
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The latest dialog's texts, once it shows the awaited text (or after the wait). */
    private static String dialogTexts(String awaited) throws InterruptedException {
        Screens.await(() -> texts(ShadowDialog.getLatestDialog()).contains(awaited));
        return texts(ShadowDialog.getLatestDialog());
    }

    private static String texts(Dialog dialog) {
        return dialog == null || !dialog.isShowing() ? "" : Screens.visibleTexts(dialog.getWindow().getDecorView()).toString();
    }

    private long checkIns(String message) {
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
                Arrays.asList(ALICE_IN, "Allow entry full name message: Sam Rivera")));

        assertTrue(Screens.clickText(list, ALICE_IN));
        VisitorsPreauthorizedDetailActivity pass = (VisitorsPreauthorizedDetailActivity) Screens.follow(list);
        Screens.await(() -> pass.binding.btnSendNoty.getVisibility() == View.VISIBLE);
        assertEquals(" Pass valid", pass.binding.toolbar.tvStatus.getText().toString());
        pass.binding.btnSendNoty.performClick();
        String dialog = dialogTexts("Notified of visitor check in");
        assertTrue(dialog, dialog.contains("Notified of visitor check in"));
        assertEquals(2, checkIns("Alice Moreno checked in at the lobby"));

        list.onRefresh();
        Screens.await(() -> Screens.visibleTexts(list).contains("Total records:  3"));
        List<String> shown = Screens.visibleTexts(list);
        assertEquals(shown.toString(), Arrays.asList("Total records:  3", "Nina Park", ALICE_IN),
                Arrays.asList(shown.get(0), shown.get(1), shown.get(3)));
    }

    @Test
    public void staffSearchesThePreauthorisedListOpensAPassAndValidatesIt() throws Exception {
        Screens.signIn("staff@example.com", "Staff#2024");
        VisitorsPreauthorizedListActivity list = (VisitorsPreauthorizedListActivity) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), VisitorsPreauthorizedListActivity.class));
        Screens.await(() -> Screens.visibleTexts(list).contains("Total records: 2"));
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).contains("Total records: 2"));

        list.binding.ivSearch.performClick();
        Screens.await(() -> list.getFragment().getBinding() != null);
        list.getFragment().getBinding().etGuestName.setText("okafor");
        list.getFragment().getBinding().btnApply.performClick();
        Screens.await(() -> Screens.visibleTexts(list).contains("Total records: 1"));
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).containsAll(Arrays.asList("Total records: 1", "Ben Okafor")));

        assertTrue(Screens.clickText(list, "Ben Okafor"));
        VisitorsPreauthorizedDetailActivity pass = (VisitorsPreauthorizedDetailActivity) Screens.follow(list);
        assertTrue("entry permission shown", Screens.await(() -> pass.binding.llVisitorPermission.getVisibility() == View.VISIBLE));
        Screens.await(() -> pass.binding.btnSendNoty.getVisibility() == View.VISIBLE);
        assertEquals(" Pass valid", pass.binding.toolbar.tvStatus.getText().toString());
        pass.binding.btnSendNoty.performClick();
        String dialog = dialogTexts("Notified of visitor check in");
        assertTrue(dialog, dialog.contains("Notified of visitor check in"));
        assertEquals(1, checkIns("Ben Okafor checked in at the lobby"));
    }

    @Test
    public void staffLooksUpAPassByItsBarcodeAndAnUnknownOneIsRefused() throws Exception {
        Activity host = Screens.signIn("staff@example.com", "Staff#2024");
        Screens.await(() -> Screens.visibleTexts(host).contains("Visitors"));
        Screens.clickText(host, "Visitors");
        VisitorsListActivity list = (VisitorsListActivity) Screens.follow(host);
        VisitorsPreauthorizedDetailActivity pass = scan(list, "guest-pass/65a1f0c2e4b0a1b2c3d4ea02");
        Screens.await(() -> Screens.visibleTexts(pass).contains("Ben Okafor"));
        assertTrue(Screens.visibleTexts(pass).toString(), Screens.visibleTexts(pass).contains("Ben Okafor"));

        VisitorsPreauthorizedDetailActivity unknown = scan(list, "not-a-pass");
        Screens.await(() -> Screens.visibleTexts(unknown).contains("No visitor pass has this code."));
        assertTrue(Screens.visibleTexts(unknown).toString(), Screens.visibleTexts(unknown).contains("No visitor pass has this code."));
    }

    /** Taps the scan button and answers the scanner with the code, as the scanner app would. */
    private static VisitorsPreauthorizedDetailActivity scan(VisitorsListActivity list, String code) {
        list.binding.btnAddNewEntry.performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return (VisitorsPreauthorizedDetailActivity) Screens.follow(list);
    }

    @Test
    public void staffAddsAGuestWithAVisitForAChosenResident() throws Exception {
        Screens.signIn("staff@example.com", "Staff#2024");
        VisitorsPreauthorizedListActivity list = (VisitorsPreauthorizedListActivity) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), VisitorsPreauthorizedListActivity.class));
        list.binding.btnAddGuest.performClick();
        ShadowLooper.idleMainLooper();
        Fragment sheet = list.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AddGuestFragment).findFirst().get();
        assertTrue(Screens.clickText(sheet.requireView(), list.getString(R.string.visitor_enter_manually)));
        Activity pick = Screens.follow(list);
        Screens.await(() -> Screens.visibleTexts(pick).contains("Maya Lopez"));
        assertTrue(Screens.visibleTexts(pick).toString(), Screens.clickText(pick, "Maya Lopez"));
        pick.findViewById(R.id.btnNext).performClick();
        Activity form = Screens.follow(pick);
        ((TextView) form.findViewById(R.id.etFirstName)).setText("Chris");
        ((TextView) form.findViewById(R.id.etLastName)).setText("Nguyen");
        ((TextView) form.findViewById(R.id.etEmailName)).setText("chris.nguyen@example.com");
        form.findViewById(R.id.tvNext).performClick();
        Activity calendar = Screens.follow(form);
        calendar.findViewById(R.id.tvNext).performClick();
        Activity confirm = Screens.follow(calendar);
        confirm.findViewById(R.id.tvNext).performClick();
        Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity schedule = Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        schedule.findViewById(R.id.btnSaveChanges).performClick();
        Screens.await(() -> backend.store().list("guest_schedules").size() == 3);
        JsonObject guest = backend.store().list("guests").stream().filter(g -> g.get("firstname").getAsString().equals("Chris")).findFirst().get();
        JsonObject pass = backend.store().list("guest_schedules").get(2);
        assertEquals(Arrays.asList(MAYA, MAYA, guest.get("_id").getAsString()), Arrays.asList(
                guest.get("resident_id").getAsString(), pass.get("resident_id").getAsString(), pass.get("guest_id").getAsString()));
    }
}
