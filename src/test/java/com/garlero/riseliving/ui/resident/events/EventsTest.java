/*
 * Drives a signed-in resident through the Community events screens: filtering the list by a
 * calendar day, creating a weekly and an all-day event and reopening them to edit, and RSVPing to
 * one occurrence and to a whole series. Each test starts from setUp's signed-in host and reaches
 * the list through openEventList. The test starts the form itself from the intent the host queued,
 * then hands the form's result back to the host with receiveResult so the list refreshes. Pickers,
 * sheets and calendar cells are found by helpers that search fragment managers and view trees,
 * idling the main looper first so pending dialogs are attached. Saved events are checked in the
 * BackendRule's store, and on-screen times come from shown() in the America/Chicago zone.
 */
package com.garlero.riseliving.ui.resident.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.common.community.CommunityTest;
import com.garlero.riseliving.ui.common.events.list.view.EventListFragment;
import com.garlero.riseliving.ui.resident.community.CommunityFragment;
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.lang.reflect.Method;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A resident's events against the backend stand-in: the list and its date filter, creating and editing, RSVPs. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Fresh backend data per test: the seeded events such as Morning yoga and Rooftop movie night,
     * and the store that created events are read back from.
     */
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * Set by setUp before each test; every helper navigates from it.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
    }

    @Test
    public void eventListFiltersByADate() throws Exception {
        openEventList("Morning yoga");
        // Morning yoga's seeded start, formatted by shown(), is on the list before any filter.
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).contains(shown("2027-01-09T14:00:00.000Z")));
        assertTrue(Screens.clickText(host, "Filter by date"));
        // The calendar is searched for by type from the window's decor view, so it is found
        // whether it sits in a dialog or in the activity's content.
        MaterialCalendarView calendar = (MaterialCalendarView) find(host.getWindow().getDecorView(), MaterialCalendarView.class);
        // January 8 2027 is not the day of Morning yoga's January 9 occurrence; after saving, the
        // assertions expect yoga gone and Rooftop movie night kept.
        tapDay(calendar, CalendarDay.from(2027, Calendar.JANUARY, 8));
        assertTrue(Screens.clickText(host, "Save"));
        assertTrue(Screens.await(() -> !Screens.visibleTexts(host).contains("Morning yoga")));
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).contains("Rooftop movie night"));
    }

    @Test
    public void residentCreatesAWeeklyEventAndEditsItsTitle() throws Exception {
        NewEventActivity form = newEventForm();
        // Saving the empty form first checks validation: the title message must appear.
        form.binding.btnSave.performClick();
        assertTrue(Screens.await(() -> Screens.visibleTexts(form).contains("Please enter the event title")));
        form.binding.etTitle.setText("Board games");
        form.binding.etQuestion.setText("Which game will you bring?");
        // Two weeks ahead keeps the start in the future whatever day the test runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 14);
        form.binding.tvStartDate.performClick();
        pickDateAndTime(form, day);
        // Read before the end date moves a day on, so the weekday tapped later is the start's
        // weekday.
        int weekday = day.get(Calendar.DAY_OF_WEEK);
        day.add(Calendar.DAY_OF_YEAR, 1);
        form.binding.tvEndDate.performClick();
        pickDateAndTime(form, day);
        form.binding.tvRepeat.performClick();
        ShadowLooper.idleMainLooper();
        // The repeat choices are a dialog fragment tagged PickerRepeatFragment; its number picker
        // is found by type in its view.
        View sheet = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("PickerRepeatFragment")).requireView();
        ((NumberPicker) find(sheet, NumberPicker.class)).setValue(2);
        assertTrue(Screens.clickText(sheet, "Ok"));
        assertEquals("Weekly", form.binding.tvRepeat.getText().toString());
        form.binding.ivAddPhoto.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        // A picture the test's image view can open (Robolectric reads no file descriptors here).
        Uri photo = Uri.parse("android.resource://" + form.getPackageName() + "/" + R.drawable.ic_back);
        // Returns the picture as if the picker chose it, so the form saves that URI as the event's
        // image.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));

        // A weekly event needs weekdays: this save is refused with a message and the form stays
        // open.
        form.binding.btnSave.performClick();
        Screens.await(() -> Screens.visibleTexts(form).contains("Please choose at least one day of the week"));
        assertTrue(Screens.visibleTexts(form).toString(), Screens.visibleTexts(form).contains("Please choose at least one day of the week"));
        // The weekday grid starts at Sunday: Calendar.SUNDAY is 1, so a Wednesday start (4) taps
        // position 3.
        form.binding.gvWeekDays.performItemClick(null, weekday - Calendar.SUNDAY, 0);
        form.binding.btnSave.performClick();
        // The form finishes once the backend has accepted the event.
        assertTrue(Screens.await(form::isFinishing));
        JsonObject created = backend.store().list("events").stream()
                .filter(e -> e.get("title").getAsString().equals("Board games")).findFirst().get();
        assertEquals("Which game will you bring?", created.get("question").getAsString());
        // Both stored times are joined so they can be compared after the edit, proving that
        // changing the title leaves them untouched.
        String times = created.get("start_date").getAsString() + created.get("end_date").getAsString();
        // The first image's URL is the picked resource URI unchanged.
        assertEquals(photo.toString(), created.getAsJsonArray("images").get(0).getAsJsonObject().get("url").getAsString());

        // Robolectric does not deliver the finished form's result to its caller, so it is handed
        // to the host with the form's own start intent, which refreshes the list.
        shadowOf(host).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The list shows the start as it was picked, in the property's zone.
        String start = LocalDateTime.parse(form.binding.tvStartDate.getText().toString().replaceAll("\\s+", " "), DateTimeFormatter.ofPattern("EEE MMM d, yyyy hh:mm a", Locale.US))
                .format(DateTimeFormatter.ofPattern("MMM d, yyyy, hh:mm a", Locale.US));
        // The form's start text, with runs of whitespace collapsed to one space, is parsed with
        // pattern EEE MMM d, yyyy hh:mm a and reformatted with the list's pattern; the list must
        // show exactly that.
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains(start)));
        // The click is retried inside await until the new row is on screen; opening it shows the
        // event's detail with Edit.
        assertTrue(Screens.await(() -> Screens.clickText(host, "Board games")));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Edit")));
        Screens.clickText(host, "Edit");
        // Edit starts the form for a result; the test starts that intent itself to get the
        // activity.
        Intent edit = shadowOf(host).getNextStartedActivityForResult().intent;
        NewEventActivity editForm = (NewEventActivity) Screens.start(edit);
        assertEquals("Board games", editForm.binding.etTitle.getText().toString());
        // The times show as the pickers wrote them, and are stored unchanged.
        assertEquals(form.binding.tvStartDate.getText().toString(), editForm.binding.tvStartDate.getText().toString());
        assertEquals(form.binding.tvEndDate.getText().toString(), editForm.binding.tvEndDate.getText().toString());
        editForm.binding.etTitle.setText("Board games night");
        editForm.binding.btnSave.performClick();
        // Save shows a confirmation, then the form closes after a delay, which idling two seconds
        // of looper time lets run.
        Screens.await(() -> Screens.visibleTexts(editForm).contains("Event updated successfully."));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(editForm.isFinishing());
        shadowOf(host).receiveResult(edit, shadowOf(editForm).getResultCode(), shadowOf(editForm).getResultIntent());
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Board games night")));
        // Read back by its _id: the title changed, while the start and end strings must equal
        // those first stored.
        JsonObject edited = backend.store().get("events", created.get("_id").getAsString());
        assertEquals(times, edited.get("start_date").getAsString() + edited.get("end_date").getAsString());
    }

    @Test
    public void residentCreatesAnAllDayEventAndItsEditFormShowsItsDays() throws Exception {
        NewEventActivity form = newEventForm();
        // A form opened from the add button shows the new-event title.
        assertTrue(Screens.visibleTexts(form).contains(form.getString(R.string.event_new)));
        form.binding.etTitle.setText("Holiday market");
        // All-day mode takes dates only, so no time picker follows the date picker, as the null
        // check below asserts.
        form.binding.switchAllDayEvent.performClick();
        // The coming December 26: this year's unless already past, otherwise next year's, so the
        // event never lies in the past.
        LocalDate first = LocalDate.now().withMonth(12).withDayOfMonth(26);
        if (first.isBefore(LocalDate.now())) first = first.plusYears(1);
        form.binding.tvStartDate.performClick();
        pickDay(form, first.getYear(), Calendar.DECEMBER, 26);
        form.binding.tvEndDate.performClick();
        pickDay(form, first.getYear(), Calendar.DECEMBER, 27);
        assertNull(form.getSupportFragmentManager().findFragmentByTag("Timepickerdialog"));
        form.binding.btnSave.performClick();
        assertTrue(Screens.await(form::isFinishing));
        // Stored as the start of the first day and the end of the last, in the property's zone.
        JsonObject created = backend.store().list("events").stream()
                .filter(e -> e.get("title").getAsString().equals("Holiday market")).findFirst().get();
        // The property's zone; the stored instants are computed in it, not in the device's zone.
        ZoneId zone = ZoneId.of("America/Chicago");
        assertEquals(first.atStartOfDay(zone).toInstant(), Instant.parse(created.get("start_date").getAsString()));
        // The end is the last millisecond of the picked last day, December 27: the start of
        // December 28 (first plus 2 days) minus 1 ms.
        assertEquals(first.plusDays(2).atStartOfDay(zone).toInstant().minusMillis(1), Instant.parse(created.get("end_date").getAsString()));

        shadowOf(host).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(Screens.await(() -> Screens.clickText(host, "Holiday market")));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("Edit")));
        Screens.clickText(host, "Edit");
        NewEventActivity editForm = (NewEventActivity) Screens.start(shadowOf(host).getNextStartedActivityForResult().intent);
        DateTimeFormatter day = DateTimeFormatter.ofPattern("EEE MMM d, yyyy", Locale.US);
        // Opened for editing, the form shows dates alone, start December 26 and end December 27,
        // read back from the stored instants.
        assertEquals(first.format(day), editForm.binding.tvStartDate.getText().toString());
        assertEquals(first.plusDays(1).format(day), editForm.binding.tvEndDate.getText().toString());
        assertNotNull("the event's title in the bar", Screens.find(editForm.binding.toolbar, "Holiday market"));
        // The back arrow is the first visible ImageButton in the toolbar.
        find(editForm.binding.toolbar, android.widget.ImageButton.class).performClick(); // the back arrow
        assertTrue(editForm.isFinishing());
    }

    @Test
    public void residentRsvpsToAnOccurrenceAndTheSeriesAndIsAmongTheAttending() throws Exception {
        openEventList("Morning yoga");
        assertTrue(Screens.clickText(host, "Morning yoga"));
        // The first occurrence's seeded attendance count, shown once the detail has loaded.
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("3 attending")));
        // Both ends come from shown(), so 14:00Z and 15:00Z appear as 08:00 AM and 09:00 AM on Jan
        // 9, 2027 in Chicago.
        assertTrue(Screens.visibleTexts(host).contains(shown("2027-01-09T14:00:00.000Z") + " - " + shown("2027-01-09T15:00:00.000Z")));
        Screens.clickText(host, "I'm attending");
        // The sheet offers this occurrence and the whole series; choosing the occurrence's time
        // RSVPs to it alone, and the count goes from 3 to 4.
        assertTrue(Screens.clickText(sheet(), shown("2027-01-09T14:00:00.000Z")));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("4 attending")));

        ((RecyclerView) host.findViewById(R.id.rvEventOccurrence)).scrollToPosition(1);
        // The occurrence list was scrolled so the second occurrence, a week later, is laid out;
        // idling applies the scroll before its text is looked for.
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.visibleTexts(host).toString(), Screens.clickText(host, shown("2027-01-16T14:00:00.000Z")));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("1 attending")));
        Screens.clickText(host, "I'm attending");
        // Choosing the whole series counts this occurrence too, so 1 becomes 2.
        assertTrue(Screens.clickText(sheet(), "All events in the series"));
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains("2 attending")));

        // Tapping the count opens a sheet of attendees, where the signed-in resident must appear
        // by name.
        Screens.clickText(host, "2 attending");
        ShadowLooper.idleMainLooper();
        View attending = sheet();
        assertTrue(Screens.await(() -> Screens.visibleTexts(attending).contains("Maya Lopez")));
    }

    /** The new-event form, as the header's add button on the events page starts it for a result. */
    private NewEventActivity newEventForm() throws Exception {
        // The add button sits in the Community header, so the list is opened first;
        // CommunityTest.tapHeader taps it and the form is started from the queued intent.
        openEventList("Morning yoga");
        CommunityTest.tapHeader(host, R.id.ivAdd);
        return (NewEventActivity) Screens.start(shadowOf(host).getNextStartedActivityForResult().intent);
    }

    /** The event list as Community shows it, opened from the features tab, which shows its events tab. */
    private void openEventList(String shownEvent) throws Exception {
        // openFeature's result is asserted so a missing Events entry fails here.
        assertTrue(Screens.openFeature(host, "Events"));
        assertTrue(Screens.await(() -> top() instanceof CommunityFragment && top().getView() != null));
        // Only the shown page of the pager is resumed.
        assertTrue(Screens.await(() -> top().getChildFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof EventListFragment && page.isResumed())));
        // Waits for an event the caller expects to be seeded, so the list holds data before the
        // test goes on.
        assertTrue(Screens.await(() -> Screens.visibleTexts(host).contains(shownEvent)));
    }

    /** A server timestamp as the screens show it: its day and time in the property's zone. */
    private static String shown(String stamp) {
        // For example, 2027-01-09T14:00:00.000Z falls at 08:00 on January 9 in Chicago (UTC-6 in
        // winter), giving Jan 9, 2027, 08:00 AM.
        return DateTimeFormatter.ofPattern("MMM d, yyyy, hh:mm a", Locale.US).format(Instant.parse(stamp).atZone(ZoneId.of("America/Chicago")));
    }

    private static Fragment top() {
        return HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu());
    }

    /** The view of the newest dialog fragment shown over the host (a bottom sheet, a dialog). */
    private View sheet() {
        // Idles first so a sheet just shown is attached and has its view.
        ShadowLooper.idleMainLooper();
        List<Fragment> all = new ArrayList<>();
        collectFragments(host.getSupportFragmentManager().getFragments(), all);
        View view = null;
        // The list is in depth-first order with parents before children, and the last dialog
        // fragment with a view is kept, so the latest-listed one wins; null if there is none.
        for (Fragment f : all) {
            if (f instanceof DialogFragment && f.getView() != null) view = f.getView();
        }
        return view;
    }

    /**
     * Adds each fragment before its children and recurses through every child fragment manager,
     * since sheets can be shown by nested fragments.
     */
    private static void collectFragments(List<Fragment> fragments, List<Fragment> out) {
        for (Fragment f : fragments) {
            out.add(f);
            collectFragments(f.getChildFragmentManager().getFragments(), out);
        }
    }

    /** Picks the day on the date picker, then takes the offered time, as a finger would. */
    private static void pickDateAndTime(FragmentActivity form, Calendar day) {
        // Calendar months are zero-based, which is what pickDay and the date picker take.
        pickDay(form, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Taking the day opens the time picker, tagged Timepickerdialog; its Ok keeps the time it
        // opened with.
        DialogFragment time = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        assertTrue(Screens.clickText(time.requireView(), "Ok"));
        ShadowLooper.idleMainLooper();
    }

    /** Picks the day on the date picker and takes it. */
    private static void pickDay(FragmentActivity form, int year, int month, int dayOfMonth) {
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) form.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // Selects the day through the picker's selection callback rather than by tapping a cell,
        // then Ok confirms it.
        date.onDayOfMonthSelected(year, month, dayOfMonth);
        assertTrue(Screens.clickText(date.requireView(), "Ok"));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the calendar's cell of the day, after paging to its month. */
    private static void tapDay(MaterialCalendarView calendar, CalendarDay day) throws Exception {
        // Pages the calendar to the day's month first, so the day's cell can be laid out.
        calendar.setCurrentDate(day);
        ShadowLooper.idleMainLooper();
        View cell = findDay(calendar, day);
        assertTrue("no cell for " + day, cell != null);
        cell.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View findDay(View view, CalendarDay day) throws Exception {
        // Day cells are a class named DayView whose date is read through its non-public getDate by
        // reflection; a cell counts only if it holds this day and is visible.
        if (view.getClass().getSimpleName().equals("DayView")) {
            Method getDate = view.getClass().getDeclaredMethod("getDate");
            getDate.setAccessible(true);
            return day.equals(getDate.invoke(view)) && view.getVisibility() == View.VISIBLE ? view : null;
        }
        if (view instanceof ViewGroup) {
            // Depth-first over the children; the first match is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDay(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        // Returns the first visible view of the type in depth-first order, parent before children;
        // a hidden match is skipped but its children are still searched.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
