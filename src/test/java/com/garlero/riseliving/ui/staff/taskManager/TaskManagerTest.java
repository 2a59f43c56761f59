/*
 * Drives the staff task manager tab with Robolectric by tapping views and dialogs as a user would,
 * then checks both the screen texts and the task records held in the BackendRule store. Shared
 * helpers carry the flow: openTasks signs in and selects the tab, addTask and renameAndReassign
 * fill the task form, pickAssignee, searchCriteria and completeDialog open child dialogs, and
 * dialog waits until a tagged dialog fragment has a view. Nearly every tap is followed by
 * Screens.await, because loading and dialogs finish later on the main looper. stored finds a
 * record by exact title, so the tests keep their task titles distinct.
 */
package com.garlero.riseliving.ui.staff.taskManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The staff member's task manager tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    /**
     * The exact text the completion dialog must show when the note is empty; it is matched
     * verbatim against the dialog's visible texts.
     */
    private static final String NOTE_REQUIRED = "Please write what was done before completing the task.";
    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * rule, and stored reads from that rule's store.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        Screens.online(); // the task screens ask for a network with internet access
    }

    @Test
    public void addsFiltersReassignsCompletesClosesAndDeletesTasks() throws Exception {
        StaffHostActivity host = openTasks();
        addTask(host, "Fix the gate", "Emergency");
        addTask(host, "Paint the hall", "Non-emergency");
        // await ends when the texts appear or when the wait runs out, so the assertion after it is
        // what fails, printing the texts actually seen.
        Screens.await(() -> Screens.visibleTexts(host).containsAll(Arrays.asList("Fix the gate", "Paint the hall")));
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).containsAll(Arrays.asList("Fix the gate", "Paint the hall")));
        Calendar now = Calendar.getInstance();
        // Builds the date prefix of an ISO timestamp. Calendar.MONTH counts from 0, hence the +1:
        // month index 0 is printed as "01", and day 5 is printed as "05", each followed by "T".
        String today = String.format("%d-%02d-%02dT", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        JsonObject gate = stored("Fix the gate");
        assertEquals(3, gate.get("priority").getAsInt());
        // addTask confirms both pickers without changing them, so the due date is expected to be
        // today; only the date part is compared because the time is not fixed.
        assertTrue(gate.toString(), gate.get("finish_before").getAsString().startsWith(today));
        // The id expected for Omar Reyes, the assignee addTask picks.
        assertEquals("65a1f0c2e4b0a1b2c3d4e604", gate.get("assigned_to").getAsString());

        // Kept so the search dialog can be found again in this fragment's child manager after
        // going back from the task detail.
        Fragment manager = host.getCurrentVisibleFragment();
        // The criteria dialog's etServiceId field takes the text filter; "gate" should leave only
        // "Fix the gate".
        DialogFragment search = searchCriteria(host, manager);
        ((EditText) search.getView().findViewById(R.id.etServiceId)).setText("gate");
        Screens.clickText(search.getView(), "Search");
        Screens.await(() -> !Screens.visibleTexts(host).contains("Paint the hall"));
        assertFalse(Screens.visibleTexts(host).contains("Paint the hall"));

        // Runs while the list is still filtered, so "Fix the gate" is the only matching row to
        // click.
        renameAndReassign(host, "Nina Park");
        // The record is now found under its new title, and its assigned_to is expected to hold the
        // id for Nina Park.
        assertEquals("65a1f0c2e4b0a1b2c3d4e603", stored("Fix the gate latch").get("assigned_to").getAsString());

        // The detail shows the task as edited.
        Screens.await(() -> Screens.visibleTexts(host).containsAll(Arrays.asList("Complete task", "Fix the gate latch", "Nina Park")));
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).containsAll(Arrays.asList("Fix the gate latch", "Nina Park")));
        // Opens the completion dialog from the detail of the edited task.
        DialogFragment complete = completeDialog(host);
        ((EditText) complete.getView().findViewById(R.id.etCompletionNote)).setText("Oiled the hinges.");
        complete.getView().findViewById(R.id.btnComplete).performClick();
        Screens.await(() -> Screens.visibleTexts(host).contains("Completed"));
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).containsAll(Arrays.asList("Completed", "Oiled the hinges.")));

        // Going back leaves the "gate" filter in place, so Reset clears the criteria before
        // searching again; otherwise "Paint the hall" would stay hidden.
        host.onBackPressed();
        search = searchCriteria(host, manager);
        Screens.clickText(search.getView(), "Reset");
        Screens.clickText(search.getView(), "Search");
        Screens.await(() -> Screens.visibleTexts(host).contains("Paint the hall"));
        Screens.clickText(host, "Paint the hall");
        Screens.await(() -> Screens.visibleTexts(host).contains("Close task"));
        Screens.clickText(host, "Close task");
        Screens.await(() -> Screens.visibleTexts(host).contains("Closed"));
        // Closing is expected to store task_status 3, whereas the seeded task in the other test
        // keeps status 2 after a refused completion.
        assertEquals(3, stored("Paint the hall").get("task_status").getAsInt());
        Screens.clickText(host, "Delete");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes later, so the wait lasts until no stored record has this title and
        // stored returns null.
        Screens.await(() -> stored("Paint the hall") == null);
        assertEquals(null, stored("Paint the hall"));
    }

    @Test
    public void completingWithoutANoteIsRefusedWithItsMessage() throws Exception {
        StaffHostActivity host = openTasks();
        // A seeded task, which openTasks already waits for before returning.
        Screens.clickText(host, "Replace lobby light bulbs");
        Screens.await(() -> Screens.visibleTexts(host).contains("Complete task"));
        DialogFragment complete = completeDialog(host);
        complete.getView().findViewById(R.id.btnComplete).performClick();
        // Runs pending main-looper work so the refusal message is in the dialog before its texts
        // are read.
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.visibleTexts(complete.getView()).toString(), Screens.visibleTexts(complete.getView()).contains(NOTE_REQUIRED));
        // The refused completion must leave the stored status unchanged at 2.
        assertEquals(2, stored("Replace lobby light bulbs").get("task_status").getAsInt());
    }

    /** Signs the staff member in and opens the tasks tab. */
    private static StaffHostActivity openTasks() throws Exception {
        // The cast expects a staff sign-in to land on StaffHostActivity.
        StaffHostActivity host = (StaffHostActivity) Screens.signIn("staff@example.com", "Staff#2024");
        // Waits until the tasks item is visible in the bottom navigation before selecting it.
        Screens.await(() -> host.getBinding().bottomNavigation.getMenu().findItem(R.id.navigation_tasks).isVisible());
        host.getBinding().bottomNavigation.setSelectedItemId(R.id.navigation_tasks);
        Screens.await(() -> Screens.visibleTexts(host).contains("Replace lobby light bulbs"));
        return host;
    }

    /** Fills the new-task form as a person would: title, description, priority, due date (today), assignee. */
    private static void addTask(StaffHostActivity host, String title, String priority) throws Exception {
        // ivAdd opens the new-task form, and idling the looper lets that fragment change take
        // effect before the current fragment is read.
        host.getCurrentVisibleFragment().requireView().findViewById(R.id.ivAdd).performClick();
        ShadowLooper.idleMainLooper();
        Fragment form = host.getCurrentVisibleFragment();
        // The priority row gets its click listener once the form is bound, so waiting on it
        // ensures the form's fields are ready.
        Screens.await(() -> host.findViewById(R.id.llPriority).hasOnClickListeners());
        ((EditText) host.findViewById(R.id.etEnterTitle)).setText(title);
        ((EditText) host.findViewById(R.id.etEnterDescription)).setText(title + " soon.");
        host.findViewById(R.id.llPriority).performClick();
        // The priority choices appear in a bottom sheet under this tag; clicking the label picks
        // that priority.
        Screens.clickText(dialog(form, "BottomSheetPriorityFrg").getView(), priority);
        host.findViewById(R.id.llDate).performClick();
        // Accepts the date picker's default date, after which the time picker is shown and
        // accepted the same way.
        dialog(form, "Datepickerdialog").getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        dialog(form, "Timepickerdialog").getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        pickAssignee(host, form, "Omar Reyes");
        host.findViewById(R.id.btnAddEdit).performClick();
        // The form counts as saved once another fragment replaces it.
        Screens.await(() -> host.getCurrentVisibleFragment() != form);
    }

    @Test
    public void anEditedTaskHandedToAGroupIsStoredWithThatGroup() throws Exception {
        StaffHostActivity host = openTasks();
        addTask(host, "Fix the gate", "Emergency");
        Screens.await(() -> Screens.visibleTexts(host).contains("Fix the gate"));
        renameAndReassign(host, "Front Desk");
        // A group assignee is expected in assigned_to_group, holding the id for Front Desk.
        assertEquals("65a1f0c2e4b0a1b2c3d4eb02", stored("Fix the gate latch").get("assigned_to_group").getAsString());
    }

    /** Edits "Fix the gate": hands it to the given staff member or group, renames it "Fix the gate latch" and saves it. */
    private void renameAndReassign(StaffHostActivity host, String assignee) throws Exception {
        Screens.clickText(host, "Fix the gate");
        Screens.await(() -> Screens.visibleTexts(host).contains("Edit"));
        Screens.clickText(host, "Edit");
        // The assignee is picked first, then the title is changed, and only then is the form
        // saved.
        pickAssignee(host, host.getCurrentVisibleFragment(), assignee);
        ((EditText) host.findViewById(R.id.etEnterTitle)).setText("Fix the gate latch");
        host.findViewById(R.id.btnAddEdit).performClick();
        // Waits on the store, not the screen, so the save has reached the store before callers
        // read it.
        Screens.await(() -> stored("Fix the gate latch") != null);
    }

    private static void pickAssignee(StaffHostActivity host, Fragment form, String name) throws Exception {
        // The assignee row becomes clickable only once the form has bound it.
        Screens.await(() -> host.findViewById(R.id.llAssignedToStaffBlock).hasOnClickListeners());
        host.findViewById(R.id.llAssignedToStaffBlock).performClick();
        DialogFragment picker = dialog(form, "AssignedToFragment");
        Screens.await(() -> Screens.visibleTexts(picker.getView()).contains(name));
        // clickText reports whether a view with that text was clicked; asserting its result prints
        // the picker's texts when the name is missing.
        assertTrue(Screens.visibleTexts(picker.getView()).toString(), Screens.clickText(picker.getView(), name));
    }

    private static DialogFragment searchCriteria(StaffHostActivity host, Fragment manager) throws Exception {
        host.findViewById(R.id.ivSearch).performClick();
        // The tag comes from the search fragment itself, so the lookup matches whatever tag it is
        // shown under.
        return dialog(manager, ((TaskManagerFragment) manager).getSearchFragment().getFragmentTAG());
    }

    private static DialogFragment completeDialog(StaffHostActivity host) throws Exception {
        Screens.clickText(host, "Complete task");
        // The completion dialog is a child of the task detail fragment that is visible at this
        // point.
        return dialog(host.getCurrentVisibleFragment(), "CompleteTaskFragment");
    }

    /** The dialog the fragment shows under the tag, once its view is there. */
    private static DialogFragment dialog(Fragment parent, String tag) throws Exception {
        // Both the fragment and its view must exist, since callers call getView right away.
        Screens.await(() -> parent.getChildFragmentManager().findFragmentByTag(tag) != null
                && parent.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    private JsonObject stored(String title) {
        // Linear scan of the "tasks" collection that returns the first title match or null, which
        // the delete check depends on.
        for (JsonObject task : backend.store().list("tasks")) {
            if (title.equals(task.get("title").getAsString())) return task;
        }
        return null;
    }
}
