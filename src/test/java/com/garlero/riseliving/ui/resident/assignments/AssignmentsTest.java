/*
 * Tests a resident's whole round of an assignment under Robolectric against a BackendRule fake
 * backend: add it with a category and a custom field, open and edit it, then delete it. Screens
 * live on the features tab's back stack, and awaitTop waits until the wanted fragment is on top
 * and visible before any step touches it. The category picker is a separate activity, and its
 * result is passed back to the host by hand. Each step is checked both on screen and in the
 * backend store, read through titles() or by record id.
 */
package com.garlero.riseliving.ui.resident.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.garlero.riseliving.Screens.tap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView;
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment;
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.AddAssignmentFragment;
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Assignments: a resident adds one in a chosen category, edits it, finds it in the list and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class AssignmentsTest {
    /**
     * A new fake backend each test; assignments written by the app land in its "assignments" list.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private static Fragment top() {
        // The features tab is read directly, since every assignment screen here is pushed onto
        // that tab.
        return HandleBackStack.INSTANCE.getTopFragment(R.id.navigation_features);
    }

    /** Waits for the screen of this class on top of the features tab. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T awaitTop(Class<T> screen) throws InterruptedException {
        // Requiring isVisible as well as the type keeps a fragment that is only being added from
        // counting as ready.
        assertTrue(Screens.await(() -> screen.isInstance(top()) && top().isVisible()));
        // The cast holds because the assertion passes only once the top screen is of the given
        // class.
        return (T) top();
    }

    private List<String> titles() {
        // Titles of every stored assignment, so tests can check adds, renames and deletes from the
        // backend's side.
        return backend.store().list("assignments").stream().map(a -> a.get("title").getAsString()).collect(Collectors.toList());
    }

    private static void option(AssignmentsDetailsFragment details, String option) throws InterruptedException {
        // The more icon opens a dialog of actions, and the option is then tapped by its text in
        // that dialog.
        details.requireView().findViewById(R.id.ivMore).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
    }

    @Test
    public void residentAddsAnAssignmentInACategoryEditsItSeesItInTheListAndDeletesIt() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        assertTrue(Screens.openFeature(host, "Assignments"));
        AssignmentsListFragment list = awaitTop(AssignmentsListFragment.class);
        // The existing "Lobby floor clean" entry shows that the list has loaded before adding.
        assertTrue(Screens.await(() -> Screens.visibleTexts(list.requireView()).contains("Lobby floor clean")));
        list.requireView().findViewById(R.id.fabAdd).performClick();

        // The category is picked on its own screen, whose result comes back to the add screen.
        AddAssignmentFragment add = awaitTop(AddAssignmentFragment.class);
        add.requireView().findViewById(R.id.tvCategory).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        // The picker's intent is only recorded, not run, so it is started here as its own
        // activity.
        Activity categories = Screens.start(pick);
        tap(categories.getWindow().getDecorView(), "Cleaning");
        categories.findViewById(R.id.btnNext).performClick();
        // The picker's result code and intent are handed back to the host, which then shows the
        // chosen category.
        shadowOf(host).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertTrue(Screens.await(() -> Screens.visibleTexts(add.requireView()).contains("Cleaning")));
        ((EditText) add.requireView().findViewById(R.id.etTitle)).setText("Stairwell sweep");
        ((EditText) ((LinearLayout) add.requireView().findViewById(R.id.llCustomFields)).getChildAt(0)).setText("North stairs");
        add.requireView().findViewById(R.id.tvDone).performClick();
        assertTrue(Screens.await(() -> titles().contains("Stairwell sweep")));
        JsonObject added = backend.store().list("assignments").stream().filter(a -> a.get("title").getAsString().equals("Stairwell sweep")).findFirst().get();
        // Choosing "Cleaning" must store the fixed category id this test expects.
        assertEquals("65a1f0c2e4b0a1b2c3d4eb01", added.get("category_id").getAsString());
        assertEquals("North stairs", added.getAsJsonArray("custom_fields").get(0).getAsJsonObject().get("value").getAsString());

        // Saving returns to the list, which must be on top again before a row is tapped.
        awaitTop(AssignmentsListFragment.class);
        tap(list.requireView(), "Stairwell sweep");
        AssignmentsDetailsFragment details = awaitTop(AssignmentsDetailsFragment.class);
        assertTrue(Screens.await(() -> Screens.visibleTexts(details.requireView()).contains("Cleaning")));
        option(details, "Edit");
        AddAssignmentFragment edit = awaitTop(AddAssignmentFragment.class);
        EditText title = edit.requireView().findViewById(R.id.etTitle);
        assertEquals("Stairwell sweep", title.getText().toString());
        title.setText("Stairwell deep sweep");
        edit.requireView().findViewById(R.id.tvDone).performClick();
        // Saving an edit returns to the details screen, not the list, and that screen then shows
        // the new title.
        awaitTop(AssignmentsDetailsFragment.class);
        assertTrue(Screens.await(() -> Screens.visibleTexts(details.requireView()).contains("Stairwell deep sweep")));
        // The edit renames the record in place: the new title is present and the old one is gone.
        assertTrue(titles().contains("Stairwell deep sweep") && !titles().contains("Stairwell sweep"));
        // The record's _id finds the same assignment, whose custom field must survive the edit.
        assertEquals("North stairs", backend.store().get("assignments", added.get("_id").getAsString())
                .getAsJsonArray("custom_fields").get(0).getAsJsonObject().get("value").getAsString());

        // Going back shows the list again, where the renamed entry is opened a second time for
        // deletion.
        details.requireView().findViewById(R.id.ivBack).performClick();
        awaitTop(AssignmentsListFragment.class);
        tap(list.requireView(), "Stairwell deep sweep");
        AssignmentsDetailsFragment again = awaitTop(AssignmentsDetailsFragment.class);
        option(again, "Delete");
        // Delete asks for confirmation in a dialog, answered with "Yes".
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        awaitTop(AssignmentsListFragment.class);
        assertTrue(Screens.await(() -> !Screens.visibleTexts(list.requireView()).contains("Stairwell deep sweep")
                && Screens.visibleTexts(list.requireView()).contains("Lobby floor clean")));
        // Adding one assignment and deleting it leaves two in the store, so the backend holds two
        // to begin with.
        assertEquals(2, titles().size());
    }
}
