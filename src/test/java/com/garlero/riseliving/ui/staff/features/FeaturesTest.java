/*
 * A Robolectric test checks that a staff sign-in lands on StaffHostActivity and that its feature
 * grid lists the staff features. Contacts starts a separate activity, while Task manager swaps the
 * fragment inside the host and shows a task from the backend data.
 */
package com.garlero.riseliving.ui.staff.features;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.staff.contactList.ContactListActivity;
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity;
import com.garlero.riseliving.ui.staff.taskManager.TaskManagerFragment;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The staff member's feature grid against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void gridShowsTheStaffFeaturesAndOpensThem() throws Exception {
        // The cast fails the test if the staff sign-in lands on any other activity.
        StaffHostActivity host = (StaffHostActivity) Screens.signIn("staff@example.com", "Staff#2024");
        List<String> features = Arrays.asList("Task manager", "Contacts", "Work order manager");
        Screens.await(() -> Screens.visibleTexts(host).containsAll(features));
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).containsAll(features));

        assertTrue(Screens.clickText(host, "Contacts"));
        Activity contacts = Screens.follow(host);
        // The message names the activity that was started, should it be of another class.
        assertTrue(String.valueOf(contacts), contacts instanceof ContactListActivity);

        // The host stays on screen here; the task manager is checked as the host's visible
        // fragment, not as a started activity.
        assertTrue(Screens.clickText(host, "Task manager"));
        Screens.await(() -> Screens.visibleTexts(host).contains("Replace lobby light bulbs"));
        assertTrue(String.valueOf(host.getCurrentVisibleFragment()), host.getCurrentVisibleFragment() instanceof TaskManagerFragment);
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).contains("Replace lobby light bulbs"));
    }
}
