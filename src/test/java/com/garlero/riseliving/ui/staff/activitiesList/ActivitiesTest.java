/*
 * Robolectric tests drive the staff action log from login to the entry details. They fill the
 * new-entry form through its type and category sheets, its unit drop-down and a gallery picture,
 * then check what the list, the search criteria sheet and the details screen show. The static
 * helpers advance the main looper in short steps with real sleeps in between, so replies from
 * other threads can land, and they find views by their visible text. Dialog fragments are found
 * through the nested fragment managers. Each test gets a fresh BackendRule and reads its store to
 * confirm what was saved or refused.
 */
package com.garlero.riseliving.ui.staff.activitiesList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.garlero.riseliving.App;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.models.staff.activity.ActivityItem;
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetAttachmentFragment;
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity;
import com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity;
import com.garlero.riseliving.ui.staff.addActivity.PickerCategoryFragment;
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The staff action log: new entries with a photo, the search criteria, the details with comments. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    /**
     * A new BackendRule for each test; the tests count its stored documents and lock its store.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** Lets the app run a moment: due tasks, a frame (layout) and the network threads. */
    private static void step() throws InterruptedException {
        // Runs the main-looper work due within 20 ms, then sleeps 30 ms of real time so threads
        // off the main looper can post their results before the next check.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(30);
    }

    /**
     * Polls the condition up to 300 steps, roughly nine seconds of real time, and stops early once
     * it holds. The final assertTrue evaluates it again, so a timeout fails with the given
     * description.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) step();
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given string exactly.
     * contentEquals also compares styled text, and null is returned when nothing matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row or button that shows the text. */
    private static void tap(View root, String text) throws InterruptedException {
        await("shows " + text, () -> findText(root, text) != null);
        // The view is looked up again because the lambda keeps no result. From there the loop
        // climbs to the nearest ancestor with a click listener, so tapping a label inside a row
        // clicks the row itself.
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // Runs what the click posted, such as starting a screen or showing a sheet, before the
        // caller checks for it.
        ShadowLooper.idleMainLooper();
    }

    /** The shown dialog fragment of the class, looked for in the activity and its fragments. */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws InterruptedException {
        // Cleared on every poll so that only the latest pass over the fragment tree counts.
        List<T> found = new ArrayList<>();
        await(type.getSimpleName() + " is shown", () -> {
            found.clear();
            collect(activity.getSupportFragmentManager(), type, found);
            return !found.isEmpty();
        });
        // Takes the last match in depth-first order, where a manager's fragments come before their
        // children.
        return found.get(found.size() - 1);
    }

    /**
     * Counts only fragments that are added and have a view, so sheets that are still being created
     * or torn down are skipped.
     */
    private static <T extends Fragment> void collect(FragmentManager manager, Class<T> type, List<T> found) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) found.add(type.cast(f));
            collect(f.getChildFragmentManager(), type, found);
        }
    }

    /** Sets a number or date picker sheet and presses Set. */
    private static void pick(Fragment sheet, int value, Calendar date) {
        // A null date selects the number-picker mode. For example, addEntry passes type - 1, so
        // type 2 sets the picker to 1.
        if (date == null) ((NumberPicker) sheet.requireView().findViewById(R.id.picker)).setValue(value);
        else ((DatePicker) sheet.requireView().findViewById(R.id.datePicker))
                .updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The sheet applies its value only when Set is pressed.
        sheet.requireView().findViewById(R.id.btnSet).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Calls the field's item click listener directly instead of opening the popup. A throwaway
     * ListView on the same adapter serves as the parent argument.
     */
    private static void chooseFromDropDown(AutoCompleteTextView field, String item) {
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        int i = 0;
        while (i < field.getAdapter().getCount() && !item.equals(field.getAdapter().getItem(i))) i++;
        assertTrue(item + " offered", i < field.getAdapter().getCount());
        // Passes the same index as both the position and the row id.
        field.getOnItemClickListener().onItemClick(list, null, i, i);
    }

    /** Answers the picker the screen started last with a picture file, as the gallery would. */
    private static void answerWithPicture(Activity activity, String name) throws Exception {
        // Takes the screen's latest request for a result and consumes it, so that request cannot
        // be answered twice.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        File file = new File(activity.getCacheDir(), name);
        // An 8x8 single-colour bitmap is written as a real PNG file in the cache directory, so the
        // screen gets a file it can decode and upload.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered against the original request intent, so the request code matches
        // the one the screen asked with.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    /** Logs the staff member in through the login screen and opens the action log from the host's features. */
    private ActivitiesListActivity openActionLog() throws Exception {
        WelcomeActivity welcome = Screens.logIn("staff@example.com", "Staff#2024", null);
        // Login counts as done once the welcome screen has started its next screen.
        await("logged in", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Activity hello = Screens.follow(welcome);
        // Advances the main-looper clock two seconds so the delayed work of the screen after login
        // runs before that screen is followed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity host = Screens.follow(hello);
        // The action log opens only after the unit list has loaded, because addEntry checks the
        // unit drop-down for the unit it picks.
        await("the property's units are loaded", App.dataManager::isUnitListLoaded);
        tap(host.getWindow().getDecorView(), "Action log");
        return (ActivitiesListActivity) Screens.follow(host);
    }

    /** Fills the new-entry form of the list and saves it. */
    private void addEntry(ActivitiesListActivity list, String title, int type, int category, String unit) throws Exception {
        list.binding.btnAddNewEntry.performClick();
        AddNewActivityActivity add = (AddNewActivityActivity) Screens.follow(list);
        add.binding.etTitle.setText(title);
        add.binding.etContent.setText(title + ", seen on the rounds");
        add.binding.llType.performClick();
        // Type numbers in the tests start at 1 and the picker's values at 0; the category is
        // passed as it is.
        pick(shown(add, PickerTypeFragment.class), type - 1, null);
        add.binding.llCategory.performClick();
        pick(shown(add, PickerCategoryFragment.class), category, null);
        chooseFromDropDown(add.binding.etUnit, unit);
        // The photo tile starts the picker request that answerWithPicture consumes.
        add.binding.llPhoto.performClick();
        answerWithPicture(add, title + ".png");
        add.binding.btnSave.performClick();
        // The form finishes itself only when saving is accepted, so this wait also shows the entry
        // was saved.
        await("saved " + title, add::isFinishing);
    }

    /**
     * Reads the adapter's data instead of the views, so rows scrolled off screen count too.
     */
    private static List<String> titles(ActivitiesListActivity list) {
        List<String> titles = new ArrayList<>();
        for (ActivityItem item : list.getAdapter().getData()) titles.add(item.getTitle());
        return titles;
    }

    @Test
    public void staffAddsTwoEntriesAndFindsOneThroughTheSearchCriteria() throws Exception {
        ActivitiesListActivity list = openActionLog();
        addEntry(list, "Broken lobby door", 1, 0, "101");
        addEntry(list, "Water on stairs", 2, 1, "102");
        // Pulls the list to refresh it, so the entries saved from the form are loaded again.
        Screens.pullDown(list.findViewById(R.id.refreshLayout));
        await("both listed", () -> titles(list).containsAll(List.of("Broken lobby door", "Water on stairs")));
        // About twenty more steps let any late second load finish before the count is checked, so
        // a duplicated row would be caught.
        for (int i = 0; i < 20; i++) step();
        assertEquals("each entry once", 2, titles(list).size());

        list.binding.ivSearch.performClick();
        SearchCriteriaActivitiesFragment search = shown(list, SearchCriteriaActivitiesFragment.class);
        CreatedByFragment createdBy;
        // While the store's monitor is held, any backend code that synchronizes on the same store
        // has to wait. The block ends only after the created-by sheet is visible.
        synchronized (backend.store()) { // the staff list answers once the picker is on screen, as on a device
            search.getBinding().rlCreatedBy.performClick();
            createdBy = shown(list, CreatedByFragment.class);
            await("picker on screen", createdBy::isVisible);
        }
        // Picks a staff member in the sheet, and the OK icon applies the choice to the search.
        tap(createdBy.requireView(), "Nina Park");
        createdBy.requireView().findViewById(R.id.ivOk).performClick();
        ShadowLooper.idleMainLooper();

        list.binding.ivSearch.performClick();
        search = shown(list, SearchCriteriaActivitiesFragment.class);
        chooseFromDropDown(search.getBinding().etUnitNumber, "102");
        search.getBinding().llType.performClick();
        // Value 1 is what addEntry set for type 2, the type of the second entry only.
        pick(shown(list, PickerTypeFragment.class), 1, null);
        Calendar day = Calendar.getInstance();
        // The date range runs from yesterday to tomorrow: one day back for the start, then two
        // days forward for the end, so entries made today fall inside it.
        day.add(Calendar.DAY_OF_MONTH, -1);
        search.getBinding().llStartDate.performClick();
        // The date sheets are the same PickerTypeFragment class; passing a date makes pick use its
        // date picker.
        pick(shown(list, PickerTypeFragment.class), 0, day);
        day.add(Calendar.DAY_OF_MONTH, 2);
        search.getBinding().llEndDate.performClick();
        pick(shown(list, PickerTypeFragment.class), 0, day);
        search.getBinding().tvDone.performClick();
        // Only the second entry matches all of the unit, type, creator and date criteria.
        await("one found", () -> titles(list).equals(List.of("Water on stairs")));
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).contains(list.getString(R.string.common_total_records) + " : 1"));
    }

    @Test
    public void anOpenedEntryShowsItsDetailsAndTakesACommentWithAPicture() throws Exception {
        ActivitiesListActivity list = openActionLog();
        addEntry(list, "Leak under the sink", 2, 1, "102");
        Screens.pullDown(list.findViewById(R.id.refreshLayout));
        await("listed", () -> titles(list).contains("Leak under the sink"));
        // Scrolling to the row makes it laid out and shown, which findText requires.
        list.binding.rvData.scrollToPosition(titles(list).indexOf("Leak under the sink"));
        step();
        shadowOf(list).clearNextStartedActivities(); // the photo picker's request from the form
        // The loop stops at the first tap that starts a screen, with at most ten tries.
        for (int i = 0; i < 10 && shadowOf(list).peekNextStartedActivity() == null; i++) { // a tap while the list refreshes finds no row
            tap(list.getWindow().getDecorView(), "Leak under the sink");
            step();
        }
        ActivityDetailsActivity details = (ActivityDetailsActivity) Screens.follow(list);
        // The details screen shows these values with a leading space, and the assertions below
        // expect it.
        await("details shown", () -> Screens.visibleTexts(details).contains(" Leak under the sink"));
        assertTrue(Screens.visibleTexts(details).toString(), Screens.visibleTexts(details).containsAll(List.of(
                " " + details.getString(R.string.activity_incident), details.getString(R.string.activity_general_liability), " 102")));
        // No location was entered, so the text " null" must not appear.
        assertFalse("no location given", Screens.visibleTexts(details).contains(" null"));
        // The image pager is visible because the entry was saved with a photo.
        assertEquals(View.VISIBLE, details.binding.vpImages.getVisibility());

        // A comment picture goes from the camera icon to the dialog's gallery button, then to the
        // bottom sheet's library option, and finally to the answered picker.
        details.binding.comentLayout.ivCamera.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        ShadowLooper.idleMainLooper();
        shown(details, BottomSheetAttachmentFragment.class).requireView().findViewById(R.id.tvSelectFromLibrary).performClick();
        answerWithPicture(details, "comment.png");
        // The comment counter starts with the count, so "1 " means that one comment was sent.
        await("comment sent", () -> details.binding.tvComments.getText().toString().startsWith("1 "));

        details.onBackPressed();
        tap(list.getWindow().getDecorView(), "Leak under the sink");
        ActivityDetailsActivity again = (ActivityDetailsActivity) Screens.follow(list);
        // A newly opened details screen loads its comments again, which shows the comment and its
        // one image were stored.
        await("comment listed", () -> again.getCommentsController().getCommentList().size() == 1);
        assertEquals(1, again.getCommentsController().getCommentList().get(0).getImageList().size());
        assertTrue(again.binding.tvComments.getText().toString().startsWith("1 "));
    }

    @Test
    public void anEntryWithoutItsCategoryIsRefusedWithTheFormsMessage() throws Exception {
        ActivitiesListActivity list = openActionLog();
        // New entries are stored in the "services" collection, so its size before and after the
        // refused save must match.
        int stored = backend.store().list("services").size();
        list.binding.btnAddNewEntry.performClick();
        AddNewActivityActivity add = (AddNewActivityActivity) Screens.follow(list);
        add.binding.etTitle.setText("Broken lobby door");
        add.binding.etContent.setText("The closer is off its hinge");
        // Saving with only a title and content leaves the type, category, unit and photo unset.
        add.binding.btnSave.performClick();
        ShadowLooper.idleMainLooper();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(findText(alert.getWindow().getDecorView(), add.getString(R.string.common_fill_all_fields)) != null);
        assertFalse(add.isFinishing());
        // The refused form stays open and stores nothing.
        assertEquals(stored, backend.store().list("services").size());
    }
}
