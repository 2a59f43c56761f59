/*
 * Exercises valet requests from both sides: a resident asks for a car from the features tab, and
 * staff work the request from their own valet list and details. Helpers open the resident's valet
 * screen through HandleBackStack, send a request by tapping a time button and confirming its
 * dialog, and read list rows as lists of visible texts. Every lookup polls, because requests,
 * lists and details load asynchronously from the store that BackendRule provides. The last test
 * signs out between roles, so one request's data is seen first by staff and then by the resident.
 */
package com.garlero.riseliving.ui.resident.valet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garlero.riseliving.Screens.tap;

import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment;
import com.garlero.riseliving.ui.resident.valet.view.ValetFragment;
import com.garlero.riseliving.ui.staff.valetDetails.ValetDetailsActivity;
import com.garlero.riseliving.ui.staff.valetList.ValetListActivity;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Valet: a resident's car requests from the features tab, and the staff valet list and details. */
@RunWith(RobolectricTestRunner.class)
public class ValetTest {
    private static final String ASAP = "Please bring my vehicle as soon as possible";
    private static final String IN_10 = "Please bring my vehicle in 10 minutes";
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * A shorthand for Screens.await that drops its result; callers that need to fail on a timeout
     * assert afterwards.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        Screens.await(condition);
    }

    private static FragmentActivity host(String email, String password) throws InterruptedException {
        // The cast only needs a FragmentActivity, so the same helper serves both the resident and
        // the staff accounts.
        return (FragmentActivity) Screens.signIn(email, password);
    }

    /** Taps the shown view with this text (or its nearest clickable parent). */
    /** The texts of each row of a list, top to bottom. */
    private static List<List<String>> rows(RecyclerView list) {
        // Reads only the rows currently laid out as children, so rows scrolled out of view are not
        // included.
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(Screens.visibleTexts(list.getChildAt(i)));
        return rows;
    }

    /** The dialog fragment shown last on the activity. */
    private static View dialogOf(FragmentActivity activity) throws InterruptedException {
        // A one-element array lets the lambda hand back its match; only dialog fragments that
        // already have a view count, and the last one found wins.
        DialogFragment[] dialog = new DialogFragment[1];
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null) dialog[0] = (DialogFragment) f;
            }
            return dialog[0] != null;
        });
        return dialog[0].requireView();
    }

    /** The resident's valet screen, opened from the features tab as a resident would. */
    private static ValetFragment openValet(FragmentActivity host) throws InterruptedException {
        // The features tab is selected first so the Valet tile is on screen before it is tapped by
        // its label.
        host.findViewById(R.id.navigation_features).performClick();
        tap(host.findViewById(R.id.navigation_features).getRootView(), "Valet");
        // The valet screen is read as the top fragment of the active tab, so the cast fails if the
        // tap opened anything else.
        ValetFragment valet = (ValetFragment) HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu());
        // Waits for the request list to load; the account starts with one request, so the list is
        // never empty here.
        await(() -> !valet.getValetRequestList().isEmpty());
        return valet;
    }

    /** Taps a time button on the valet screen and confirms the request. */
    private static void request(FragmentActivity host, ValetFragment valet, String button) throws InterruptedException {
        tap(valet.requireView(), button);
        // The confirmation dialog belongs to the host activity's fragment manager; the request is
        // sent only after Confirm.
        tap(dialogOf(host), "Confirm");
    }

    private static ValetDetailsFragment openDetails(FragmentActivity host, ValetFragment valet, String message) throws InterruptedException {
        tap(valet.requireView(), message);
        // Tapping the message opens the details as the active tab's new top fragment; the test
        // waits until its service data has loaded.
        ValetDetailsFragment details = (ValetDetailsFragment) HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu());
        await(() -> details.getServiceData() != null);
        return details;
    }

    private static RecyclerView listOf(ValetFragment valet, int rowCount) throws InterruptedException {
        RecyclerView list = valet.requireView().findViewById(R.id.rvData);
        // Waits on the adapter's count rather than child views, so it does not depend on how many
        // rows are laid out.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rowCount);
        return list;
    }

    @Test
    public void residentRequestsTwoCarsSeesBothAndCancelsOne() throws Exception {
        FragmentActivity host = host("resident@example.com", "Resident#2024");
        ValetFragment valet = openValet(host);
        request(host, valet, "ASAP");
        // The existing request plus the new one makes two rows, and the second request makes
        // three.
        listOf(valet, 2);
        request(host, valet, "10 minutes");
        RecyclerView list = listOf(valet, 3);
        // The newest request comes first; its message sits at index 2 after the status, while in
        // the second row the message sits at index 1.
        assertEquals(Arrays.asList(IN_10, ASAP), Arrays.asList(rows(list).get(0).get(2), rows(list).get(1).get(1)));
        assertEquals("In progress", rows(list).get(0).get(0));

        ValetDetailsFragment details = openDetails(host, valet, ASAP);
        tap(details.requireView(), "Cancel request");
        tap(dialogOf(host), "Confirm");
        await(() -> HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu()) == valet);
        // Pulling to refresh reloads the list, where the cancelled request now shows as Completed.
        Screens.pullDown(valet.requireView().findViewById(R.id.refreshLayout)); // the cancelled request is no longer in progress
        await(() -> rows(list).size() > 1 && rows(list).get(1).contains("Completed"));
        assertEquals(Arrays.asList("Completed", ASAP), Arrays.asList(rows(list).get(1).get(0), rows(list).get(1).get(2)));
        ValetDetailsFragment cancelled = openDetails(host, valet, ASAP);
        // A cancelled request's details hide the cancel button, while the still-active request
        // below keeps it visible.
        assertEquals(View.GONE, cancelled.requireView().findViewById(R.id.btnCancel).getVisibility());
        // Going back returns to the valet list before the other request is opened.
        host.onBackPressed();

        ValetDetailsFragment other = openDetails(host, valet, IN_10);
        assertEquals(View.VISIBLE, other.requireView().findViewById(R.id.btnCancel).getVisibility());
    }

    @Test
    public void theSameRequestTwiceIsRefusedWithTheServersMessage() throws Exception {
        FragmentActivity host = host("resident@example.com", "Resident#2024");
        ValetFragment valet = openValet(host);
        request(host, valet, "ASAP");
        listOf(valet, 2);
        // Asking for the same thing again while the first is still in progress is refused.
        request(host, valet, "ASAP");
        await(() -> ShadowDialog.getLatestDialog() != null
                && Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Ok"));
        // The error dialog must hold exactly the server's message and the Ok button, nothing else.
        assertEquals(Arrays.asList("A valet request is already in progress.", "Ok"),
                Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // The list still has two rows, so the refused request was never added.
        assertEquals(2, listOf(valet, 2).getChildCount());
    }

    @Test
    public void withBookedCarsTheResidentChoosesWhichOneTheValetBrings() throws Exception {
        // Switching this flag on in the stored property makes ASAP ask which booked car to bring
        // before confirming.
        JsonObject property = backend.store().get("properties", "65a1f0c2e4b0a1b2c3d4e501");
        property.addProperty("enable_assignment_valet_association", true);
        backend.store().put("properties", property);
        FragmentActivity host = host("resident@example.com", "Resident#2024");
        ValetFragment valet = openValet(host);
        tap(valet.requireView(), "ASAP");
        View[] cars = new View[1];
        await(() -> {
            // The car chooser is a dialog fragment of the valet screen's own child fragment
            // manager, not the activity's.
            for (Fragment f : valet.getChildFragmentManager().getFragments()) if (f instanceof DialogFragment && f.getView() != null) cars[0] = f.getView();
            return cars[0] != null;
        });
        // Going up two parents from the car's label reaches its row, so Request is tapped inside
        // that row alone.
        tap((View) Screens.find(cars[0], "Airport cab").getParent().getParent(), "Request");
        tap(dialogOf(host), "Confirm");
        // The saved service is matched by its assignment_service value containing the chosen car's
        // name.
        assertTrue(Screens.await(() -> backend.store().list("services").stream()
                .anyMatch(s -> String.valueOf(s.get("assignment_service")).contains("Airport cab"))));
    }

    @Test
    public void staffFindsTheRequestMarksItPickedUpAndTheResidentSeesItCompleted() throws Exception {
        FragmentActivity resident = host("resident@example.com", "Resident#2024");
        request(resident, openValet(resident), "10 minutes");

        // Signing out lets the staff account sign in within the same test and see the resident's
        // request.
        Screens.signOut(resident);
        FragmentActivity staff = host("staff@example.com", "Staff#2024");
        tap(staff.getWindow().getDecorView(), "Valet");
        ValetListActivity list = (ValetListActivity) Screens.follow(staff);
        // Staff see the request worded for them, so the list is matched on that text.
        await(() -> Screens.visibleTexts(list).contains("Bring out the vehicle in 10 minutes"));
        list.findViewById(R.id.ivSearch).performClick();
        View search = dialogOf(list);
        // The search dialog filters by status; only one record is awaiting pickup.
        tap(search, "Awaiting pickup");
        search.findViewById(R.id.btnSearch).performClick();
        // The list header's total confirms the filter gave a single record before its row is read.
        await(() -> Screens.visibleTexts(list).toString().contains("Total records: 1"));
        RecyclerView rows = list.findViewById(R.id.rvData);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(Screens.visibleTexts(rows.getChildAt(0)).toString(), Screens.visibleTexts(rows.getChildAt(0)).contains("Bring out the vehicle in 10 minutes"));

        tap(rows, "Bring out the vehicle in 10 minutes");
        ValetDetailsActivity details = (ValetDetailsActivity) Screens.follow(list);
        // The picked-up button appears only once the details have loaded, and it hides again after
        // being tapped.
        await(() -> details.getBinding().btnPickedUp.getVisibility() == View.VISIBLE);
        details.getBinding().btnPickedUp.performClick();
        await(() -> details.getBinding().btnPickedUp.getVisibility() == View.GONE);
        assertEquals(View.GONE, details.getBinding().btnPickedUp.getVisibility());
        Screens.online(); // the staff comment box sends only with a network
        List<String> comments = Arrays.asList("Your car is at the door", "Keys are at the desk");
        // Each comment is waited on in the store before the next one is typed, so the two sends
        // never overlap.
        for (String text : comments) {
            details.getBinding().commentLayout.etComment.setText(text);
            details.getBinding().commentLayout.ivSend.performClick();
            await(() -> backend.store().list("comments").stream().anyMatch(c -> text.equals(c.get("message").getAsString())));
        }

        Screens.signOut(staff);
        FragmentActivity host = host("resident@example.com", "Resident#2024");
        ValetFragment valet = openValet(host);
        // Back on the resident's side, the request that staff picked up now shows as Completed in
        // the first row.
        assertEquals(Arrays.asList("Completed", IN_10), Arrays.asList(rows(listOf(valet, 2)).get(0).get(0), rows(listOf(valet, 2)).get(0).get(2)));
        View seen = openDetails(host, valet, IN_10).requireView();
        // The details list shows both staff comments to the resident.
        await(() -> Screens.visibleTexts(seen).containsAll(comments));
        assertTrue(Screens.visibleTexts(seen).toString(), Screens.visibleTexts(seen).containsAll(comments));
    }
}
