/*
 * Drives the reservation screens end to end under Robolectric against the in-memory backend of
 * BackendRule, signing in as a resident or as staff and then tapping through the app's fragments.
 * Each test seeds bookings where it needs them with seed, walks the screens through helpers that
 * wait for the top fragment of the active menu's back stack, and then checks both what the screens
 * show and what the store holds. The helpers share no state of their own. Their order matters,
 * because each one expects the screen left by the one before, for example openReservations before
 * reserve and tapTomorrow after the booking screen shows.
 */
package com.garlero.riseliving.ui.common.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.garlero.riseliving.Screens.tap;

import android.app.AlarmManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.common.reservation.amenity.AmenityDetailsFragment;
import com.garlero.riseliving.ui.common.reservation.confirmation.ReservationConfirmationFragment;
import com.garlero.riseliving.ui.common.reservation.confirmation.ReservationPaymentOptionBottomSheetFragment;
import com.garlero.riseliving.ui.common.reservation.createreservation.AddonFragment;
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment;
import com.garlero.riseliving.ui.common.reservation.disclaimer.ReservationDisclaimerFragment;
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view.SlotBasedAmenityBookingFragment;
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlyAmenityBookingFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.reservations.booked.ResidentReservationListFragment;
import com.garlero.riseliving.ui.staff.reservations.reminder.ReservationsAlarmReceiver;
import com.garlero.riseliving.ui.staff.reservations.reservationList.StaffReservationListFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.skydoves.androidveil.VeilRecyclerFrameView;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reservations: a resident books an hourly amenity and cancels it, and books a slot with an add-on; staff see the
 * bookings, filter the list, open a disclaimer PDF, and confirm (the reminder alarm is set) or reject with a reason.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationsTest {
    /**
     * Gives every test the backend store. The tests assume it starts with no reservations, since
     * one booking is expected to leave exactly one stored record.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Amenity ids used as keys into the store's amenities and in seeded reservations; each name
     * matches the amenity the screens show for it.
     */
    private static final String PARTY_ROOM = "65a1f0c2e4b0a1b2c3d4e711", TENNIS_COURT = "65a1f0c2e4b0a1b2c3d4e712",
            GUEST_SUITE = "65a1f0c2e4b0a1b2c3d4e713";

    /** Stores a booking of Maya Lopez tomorrow (the property's day) from one hour to another with the given status. */
    private JsonObject seed(String amenityId, int fromHour, int toHour, int status) {
        // Reads the zone from the property record in the store, so the seeded hours are wall-clock
        // hours where the property is, not on the test machine.
        ZoneId zone = ZoneId.of(backend.store().get("properties", "65a1f0c2e4b0a1b2c3d4e501").get("timezone").getAsString());
        // The 'Z' is a literal, which is only right because both times are moved to UTC before
        // formatting.
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        LocalDate d = LocalDate.now().plusDays(1);
        // Base record for a fixed resident and property with amounts due and paid; the fields that
        // change per call are added below.
        JsonObject r = JsonParser.parseString("{\"user_id\": \"65a1f0c2e4b0a1b2c3d4e601\", \"user_name\": \"Maya Lopez\", "
                + "\"property_id\": \"65a1f0c2e4b0a1b2c3d4e501\", \"amount_due\": 5.0, \"amount_paid\": 0.0}").getAsJsonObject();
        r.addProperty("amenity_id", amenityId);
        // Embeds the whole stored amenity record so screens that read the nested amenity find its
        // name and settings.
        r.add("amenity", backend.store().get("amenities", amenityId));
        // Example: fromHour 14 in a zone five hours behind UTC becomes a stamp ending in
        // T19:00:00.000Z on the same day.
        r.addProperty("timefrom", d.atTime(LocalTime.of(fromHour, 0)).atZone(zone).withZoneSameInstant(ZoneOffset.UTC).format(iso));
        r.addProperty("timeto", d.atTime(LocalTime.of(toHour, 0)).atZone(zone).withZoneSameInstant(ZoneOffset.UTC).format(iso));
        r.addProperty("is_booked", status);
        // Returns what the store holds, so a caller can change fields and put it again, as the
        // add-on test does.
        return backend.store().put("reservations", r);
    }

    /** The shown row of a list that holds the text. */
    private static View row(RecyclerView list, String text) throws InterruptedException {
        // A one-element array lets the lambda record the row, since a captured local must stay
        // effectively final.
        View[] found = new View[1];
        assertTrue(text + " not in " + Screens.visibleTexts(list), Screens.await(() -> {
            // The loop does not stop at the first match, so when several shown rows hold the text
            // the last one wins; only attached children are searched, not off-screen items.
            for (int i = 0; i < list.getChildCount(); i++) if (Screens.visibleTexts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            return found[0] != null;
        }));
        return found[0];
    }

    /** A server timestamp as the screens show it: its day and time in the property's zone. */
    private static String shown(String stamp) {
        // Formats in a fixed zone with zero-padded hours. For example, a stamp at 13:00Z during US
        // daylight time shows as 08:00 AM, which is what the endsWith checks on the details and
        // list screens expect.
        return DateTimeFormatter.ofPattern("MMM d, yyyy, hh:mm a", java.util.Locale.US).format(Instant.parse(stamp).atZone(ZoneId.of("America/Chicago")));
    }

    private static Fragment top() {
        // The fragment on top of the back stack of whichever bottom menu is active; every helper
        // treats this as the current screen.
        return HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu());
    }

    private static <T extends Fragment> T awaitTop(Class<T> type) throws InterruptedException {
        // Waits until the top is of the type and has a view, so callers can call requireView at
        // once; on timeout the message is the top fragment found.
        assertTrue(String.valueOf(top()), Screens.await(() -> type.isInstance(top()) && top().getView() != null));
        return type.cast(top());
    }

    /** Opens the amenity from the list and taps Reserve once its details have loaded. */
    private static void reserve(String amenity) throws InterruptedException {
        // The amenity list is expected to be the top screen, and its row is tapped by the
        // amenity's name.
        tap(top().requireView(), amenity);
        // Reserve is tapped only once btnBookNow is enabled, which is taken as the sign that the
        // amenity details have loaded.
        assertTrue(Screens.await(() -> top() instanceof AmenityDetailsFragment && top().getView() != null
                && top().requireView().findViewById(R.id.btnBookNow).isEnabled()));
        tap(top().requireView(), "Reserve");
    }

    /** Opens the reservations from the features tab, scrolled down to them as a user would. */
    private static void openReservations(FragmentActivity host) throws InterruptedException {
        // Fails the test at once if the features tab has no Reservations entry to open.
        assertTrue(Screens.openFeature(host, "Reservations"));
    }

    /** The resident's hourly booking screen of the Party Room with tomorrow's hours shown. */
    private static HourlyAmenityBookingFragment openPartyRoom(FragmentActivity host) throws Exception {
        openReservations(host);
        // The add button of the resident's list leads to the amenity list that reserve works on.
        awaitTop(ResidentReservationListFragment.class).requireView().findViewById(R.id.ivAddReservation).performClick();
        reserve("Party Room");
        HourlyAmenityBookingFragment booking = awaitTop(HourlyAmenityBookingFragment.class);
        // Leaves the booking screen with tomorrow selected, so the hour slots tapped afterwards
        // belong to tomorrow.
        tapTomorrow(booking.requireView().findViewById(R.id.mcvCalendar));
        return booking;
    }

    /** Taps tomorrow on a booking calendar, turning to the next page when tomorrow is not shown. */
    private static void tapTomorrow(com.prolificinteractive.materialcalendarview.MaterialCalendarView calendar) throws Exception {
        LocalDate d = LocalDate.now().plusDays(1);
        // The month is passed as getMonthValue() minus one, so this calendar is given a zero-based
        // month: July, value 7, is passed as 6.
        CalendarDay day = CalendarDay.from(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        if (!tapDay(calendar, day)) {
            // Tomorrow sits on the next page when today is the month's last day, for example the
            // 31st turning to the 1st.
            calendar.goToNext();
            Screens.await(() -> true);
            assertTrue(tapDay(calendar, day));
        }
    }

    /** Taps a day on a calendar as a finger would. */
    private static boolean tapDay(View view, CalendarDay day) throws Exception {
        // Day cells are matched by simple class name and read through reflection, with
        // setAccessible letting getDate be invoked even where the class is not accessible to the
        // test.
        if (view.getClass().getSimpleName().equals("DayView")) {
            Method date = view.getClass().getMethod("getDate");
            date.setAccessible(true);
            // On a matching cell this returns performClick's result at once and searches no
            // further.
            if (day.equals(date.invoke(view))) return view.performClick();
        }
        // Depth-first search through the view tree; it returns true on the first cell tapped and
        // false if no shown cell holds the day.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tapDay(((ViewGroup) view).getChildAt(i), day)) return true;
        }
        return false;
    }

    /** The view of a dialog fragment of this class shown from one of the host's screens. */
    private static View dialogOf(FragmentActivity host, Class<? extends DialogFragment> type) throws InterruptedException {
        View[] found = new View[1];
        assertTrue(type.getSimpleName(), Screens.await(() -> {
            // Looks only one level down, in the child managers of the host's fragments, which is
            // where these screens add their dialog fragments.
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                // A dialog counts only once its view exists, so the caller can tap inside it.
                for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c) && c.getView() != null) found[0] = c.getView();
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static View latestDialog() throws InterruptedException {
        // Plain dialogs, unlike dialog fragments, are found through Robolectric's latest shown
        // dialog.
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The decor view covers the dialog's whole window, so tap can find buttons anywhere in it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void residentBooksAnHourlyAmenityPaysLaterSeesItBookedAndCancelsIt() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        HourlyAmenityBookingFragment booking = openPartyRoom(host);
        // The first tap picks the start hour and the second the end hour, a one-hour span.
        tap(booking.requireView(), "08:00 AM");
        tap(booking.requireView(), "09:00 AM");
        Screens.await(() -> booking.requireView().findViewById(R.id.clPriceView).getVisibility() == View.VISIBLE);
        // One hour of the Party Room is expected to cost $10.00 before booking.
        assertEquals("$10.00", ((TextView) booking.requireView().findViewById(R.id.tvBookingAmount)).getText().toString());
        tap(booking.requireView(), "Book");
        tap(latestDialog(), "Confirm");

        // The confirmation screen reached after the dialog is taken from the top of the back
        // stack.
        Fragment confirmation = top();
        // The terms box has to be checked before Confirm goes through.
        confirmation.requireView().findViewById(R.id.cbTerms).performClick();
        tap(confirmation.requireView(), "Confirm");
        // Choosing Pay later in the payment bottom sheet stores the booking without payment and
        // opens its details.
        tap(dialogOf(host, ReservationPaymentOptionBottomSheetFragment.class), "Pay later");
        ReservationsBookingDetailsFragment details = awaitTop(ReservationsBookingDetailsFragment.class);
        Screens.await(() -> Screens.visibleTexts(details.requireView()).contains("Party Room"));
        assertEquals(1, backend.store().list("reservations").size());
        JsonObject stored = backend.store().list("reservations").get(0);
        // The status stored after paying later; the list below shows this booking as Booked.
        assertEquals(10, stored.get("is_booked").getAsInt());
        // 08:00 to 09:00 in the property's zone is 60 minutes between the stored UTC stamps.
        assertEquals(60, java.time.Duration.between(java.time.Instant.parse(stored.get("timefrom").getAsString()),
                java.time.Instant.parse(stored.get("timeto").getAsString())).toMinutes());
        String date = ((TextView) details.requireView().findViewById(R.id.tvDate)).getText().toString();
        // The details line is the two stamps formatted by shown and joined by " - ".
        assertEquals(shown(stored.get("timefrom").getAsString()) + " - " + shown(stored.get("timeto").getAsString()), date);
        assertTrue(date, date.contains("08:00 AM - ") && date.endsWith("09:00 AM")); // as picked, in the property's zone
        assertTrue(Screens.commentsLoaded(details));
        assertNotNull(((ImageView) details.requireView().findViewById(R.id.ivCamera)).getDrawable());
        // Each pass opens the comment field, fills it and sends, so two comments should reach the
        // store.
        for (String text : java.util.List.of("Is a projector there?", "Thanks")) {
            tap(details.requireView(), "Add a comment");
            ((TextView) details.requireView().findViewById(R.id.etComment)).setText(text);
            details.requireView().findViewById(R.id.ivSend).performClick();
        }
        // Counts only comments whose content_id is this reservation's _id, so comments on anything
        // else do not count.
        assertTrue(Screens.await(() -> backend.store().list("comments").stream().filter(c -> stored.get("_id").equals(c.get("content_id"))).count() == 2));

        while (!(top() instanceof ResidentReservationListFragment)) host.onBackPressed();
        // The resident list's title is checked against this property's label for bookings.
        assertEquals("Amenity bookings", ((TextView) top().requireView().findViewById(R.id.tvTitle)).getText().toString()); // the property's name for them
        RecyclerView list = top().requireView().findViewById(R.id.rvData);
        // Waits for the single row to show Booked, so the asserts below read the loaded list, not
        // a placeholder.
        Screens.await(() -> list.getChildCount() == 1 && Screens.visibleTexts(list).contains("Booked"));
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).containsAll(java.util.Arrays.asList("Party Room", "Booked")));
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).stream().anyMatch(t -> t.endsWith(" 08:00 AM - 09:00 AM")));

        tap(list, "Party Room");
        ReservationsBookingDetailsFragment opened = awaitTop(ReservationsBookingDetailsFragment.class);
        // Reopening the booking must load both comments back from the store.
        assertTrue(Screens.await(() -> Screens.visibleTexts(opened.requireView()).containsAll(java.util.List.of("Is a projector there?", "Thanks"))));
        tap(opened.requireView(), "Cancel");
        tap(latestDialog(), "Ok");
        // Cancelling is asserted through the store first; the await alone does not fail the test,
        // so the next line checks again.
        Screens.await(() -> backend.store().list("reservations").get(0).get("is_booked").getAsInt() == 5);
        assertEquals(5, backend.store().list("reservations").get(0).get("is_booked").getAsInt());
        assertTrue(Screens.await(() -> Screens.visibleTexts(opened.requireView()).contains("Canceled")));
        // Once canceled, the Cancel button is hidden, so a booking cannot be canceled twice from
        // this screen.
        assertEquals(View.GONE, opened.requireView().findViewById(R.id.btnCancel).getVisibility());
    }

    @Test
    public void aSpanShorterThanTheAmenitysMinimumIsRefusedWithItsMessage() throws Exception {
        HourlyAmenityBookingFragment booking = openPartyRoom((FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024"));
        tap(booking.requireView(), "08:00 AM");
        // 08:00 to 08:30 is 30 minutes, below the one-hour minimum the message names.
        tap(booking.requireView(), "08:30 AM");
        TextView error = booking.requireView().findViewById(R.id.tvError);
        Screens.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("The shortest booking allowed is 1 hour", error.getText().toString());
        // While the span is refused, no price shows and Book stays disabled.
        assertFalse(booking.requireView().findViewById(R.id.clPriceView).isShown());
        assertFalse(booking.requireView().findViewById(R.id.tvBook).isEnabled());
    }

    @Test
    public void theSlotsHiddenByTheCalendarModeShowAgainOnTheNextSwitch() throws Exception {
        HourlyAmenityBookingFragment booking = openPartyRoom((FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024"));
        View slots = booking.requireView().findViewById(R.id.rvSlot);
        // The slot list must hold 08:00 AM before switching mode, so the later check means
        // something.
        assertTrue(Screens.await(() -> Screens.find(slots, "08:00 AM") != null));
        tap(booking.requireView(), "Week");
        // The first Week tap hides the hour slots; the second tap must bring them back.
        assertFalse(slots.isShown());
        tap(booking.requireView(), "Week");
        assertTrue(Screens.await(slots::isShown));
        // Tapping a slot after the switch checks that the shown list still takes taps.
        tap(booking.requireView(), "08:00 AM");
    }

    @Test
    public void residentBooksAFreeSlotWithAnAddOnAndSeesItBooked() throws Exception {
        // Another resident's 07:00 to 09:00 booking is what the Morning slot is expected to show
        // as Fully booked.
        JsonObject neighbors = seed(TENNIS_COURT, 7, 9, 10);
        neighbors.addProperty("user_id", "65a1f0c2e4b0a1b2c3d4e602");
        // Puts the same record again after changing its owner; the later check for exactly two
        // reservations relies on this leaving one seeded record, not two.
        backend.store().put("reservations", neighbors);
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        openReservations(host);
        awaitTop(ResidentReservationListFragment.class).requireView().findViewById(R.id.ivAddReservation).performClick();
        reserve("Tennis Court");
        // Tennis Court opens a disclaimer before the slot screen, and Book works there only after
        // the terms box is checked.
        ReservationDisclaimerFragment disclaimer = awaitTop(ReservationDisclaimerFragment.class);
        disclaimer.requireView().findViewById(R.id.cbTerms).performClick();
        tap(disclaimer.requireView(), "Book");
        SlotBasedAmenityBookingFragment booking = awaitTop(SlotBasedAmenityBookingFragment.class);
        tapTomorrow(booking.requireView().findViewById(R.id.mcvCalendar));

        RecyclerView slots = booking.requireView().findViewById(R.id.rvSlot);
        View morning = row(slots, "Morning");
        assertTrue(Screens.visibleTexts(morning).contains("Fully booked"));
        // A full slot's Reserve control is disabled, not just labelled.
        assertFalse(morning.findViewById(R.id.tvReserve).isEnabled());
        row(slots, "Midday").findViewById(R.id.tvReserve).performClick();
        // Book is tapped only after the price loader hides, so the price has been worked out for
        // the Midday slot.
        Screens.await(() -> !booking.requireView().findViewById(R.id.pbPriceCalculateLoader).isShown());
        tap(booking.requireView(), "Book");
        // The dialog offers add-ons before confirming; choosing them opens AddonFragment and then
        // returns to the slot screen.
        tap(latestDialog(), "Add-ons");
        AddonFragment addons = awaitTop(AddonFragment.class);
        // One tap on plus gives the quantity of 1 checked in the stored record.
        row(addons.requireView().findViewById(R.id.rvAddOnAmenity), "Racket rental").findViewById(R.id.tvPlus).performClick();
        tap(addons.requireView(), "Confirm");
        // Confirming the add-ons returns to the same slot booking screen, where Book is tapped
        // again to confirm.
        awaitTop(SlotBasedAmenityBookingFragment.class);
        tap(booking.requireView(), "Book");
        tap(latestDialog(), "Confirm");
        ReservationConfirmationFragment confirmation = awaitTop(ReservationConfirmationFragment.class);
        confirmation.requireView().findViewById(R.id.cbTerms).performClick();
        tap(confirmation.requireView(), "Confirm");

        awaitTop(ReservationsBookingDetailsFragment.class);
        assertTrue(Screens.await(() -> backend.store().list("reservations").size() == 2));
        // The new booking is second in the store's list, after the seeded one.
        JsonObject stored = backend.store().list("reservations").get(1);
        assertEquals("midday", stored.get("slot_id").getAsString());
        assertEquals("Racket rental", stored.getAsJsonArray("addons").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, stored.getAsJsonArray("addons").get(0).getAsJsonObject().get("quantity").getAsInt());
        // The stored total for the Midday slot with one racket rental.
        assertEquals(5.0, stored.get("total_cost").getAsDouble(), 0.001);

        while (!(top() instanceof ResidentReservationListFragment)) host.onBackPressed();
        RecyclerView list = top().requireView().findViewById(R.id.rvData);
        Screens.await(() -> list.getChildCount() == 1 && Screens.visibleTexts(list).contains("Tennis Court"));
        // Only one row, because the other resident's seeded booking is not in this resident's
        // list.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).contains("Tennis Court"));
    }

    @Test
    public void staffOpenTheDisclaimerPdfOfAnAmenity() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        openReservations(host);
        // For staff, the add button on the staff list also leads to the amenity list.
        awaitTop(StaffReservationListFragment.class).requireView().findViewById(R.id.ivAddReservation).performClick();
        reserve("Guest Suite");
        ReservationDisclaimerFragment disclaimer = awaitTop(ReservationDisclaimerFragment.class);
        View pdf = disclaimer.requireView().findViewById(R.id.pdfView);
        Screens.await(pdf::isShown);
        assertTrue(pdf.isShown());
        File file = new File(host.getCacheDir(), "guest-suite-agreement.pdf");
        // ISO-8859-1 maps every byte to one character, so the PDF's plain-text title can be
        // searched in the cached file's raw bytes.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("Guest suite agreement"));
        // The loading indicator must be gone once the PDF shows.
        assertFalse(disclaimer.requireView().findViewById(R.id.progressMain).isShown());
    }

    @Test
    public void staffConfirmAPendingBookingAndAreRemindedBeforeItStarts() throws Exception {
        // A booking with status 1 that staff can still confirm or reject.
        JsonObject pending = seed(GUEST_SUITE, 14, 15, 1);
        ReservationsBookingDetailsFragment details = openAsStaff("Guest Suite");
        tap(details.requireView(), "Confirm");
        tap(latestDialog(), "Confirm");
        Screens.await(() -> Screens.visibleTexts(details.requireView()).contains("Confirmed"));
        // Confirming stores status 2, and the screen shows Confirmed.
        assertEquals(2, backend.store().list("reservations").get(0).get("is_booked").getAsInt());
        assertFalse(Screens.visibleTexts(details.requireView()).contains("Reject"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) details.requireActivity().getSystemService(AlarmManager.class));
        // Confirming schedules exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // The trigger time is the start minus 900 seconds: a start at 19:00Z gives an alarm at
        // 18:45Z, in epoch milliseconds.
        assertEquals(Instant.parse(pending.get("timefrom").getAsString()).minusSeconds(15 * 60).toEpochMilli(), alarm.triggerAtTime);
        // The alarm's PendingIntent must target the reminder receiver.
        assertEquals(ReservationsAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void staffRejectAPendingBookingWithAReason() throws Exception {
        seed(PARTY_ROOM, 14, 15, 1);
        ReservationsBookingDetailsFragment details = openAsStaff("Party Room");
        tap(details.requireView(), "Reject");
        // The reject reason is typed into a dialog; its own Reject button sends it.
        View dialog = latestDialog();
        ((TextView) dialog.findViewById(R.id.etReason)).setText("The room is being repainted.");
        tap(dialog, "Reject");
        Screens.await(() -> backend.store().list("reservations").get(0).get("is_booked").getAsInt() == 3);
        JsonObject stored = backend.store().list("reservations").get(0);
        // Rejecting stores status 3 together with the typed reason.
        assertEquals(3, stored.get("is_booked").getAsInt());
        assertEquals("The room is being repainted.", stored.get("rejection_reason").getAsString());
    }

    /** Staff open the one booking of the list. */
    private ReservationsBookingDetailsFragment openAsStaff(String amenity) throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        openReservations(host);
        RecyclerView list = awaitTop(StaffReservationListFragment.class).requireView().findViewById(R.id.rvData);
        // The staff list is expected to hold only the seeded booking, so tapping the amenity's
        // name opens it.
        tap(list, amenity);
        ReservationsBookingDetailsFragment details = awaitTop(ReservationsBookingDetailsFragment.class);
        // Waits until Reject shows, taken as the sign that the staff actions have loaded; both
        // staff tests tap them next.
        Screens.await(() -> Screens.visibleTexts(details.requireView()).contains("Reject"));
        return details;
    }

    @Test
    public void staffSeeTheBookingAndFilterTheListByStatusAndAmenity() throws Exception {
        // A Booked Party Room reservation (status 10) for the filters to show or hide.
        seed(PARTY_ROOM, 14, 15, 10);

        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        openReservations(host);
        StaffReservationListFragment staffList = awaitTop(StaffReservationListFragment.class);
        RecyclerView list = staffList.requireView().findViewById(R.id.rvData);
        Screens.await(() -> Screens.visibleTexts(list).contains("Party Room"));
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).contains("Party Room"));

        View noResults = staffList.requireView().findViewById(R.id.tvNoResults);
        // With only Canceled selected, the Booked reservation is hidden and the no-results text
        // shows.
        filter(staffList, R.id.clStatusFilter, "Canceled");
        Screens.await(noResults::isShown);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(noResults.isShown());

        // Canceled is named again alongside Booked, and the Party Room booking is expected back,
        // as one item.
        filter(staffList, R.id.clStatusFilter, "Canceled", "Booked");
        Screens.await(() -> Screens.visibleTexts(list).contains("Party Room"));
        assertEquals(1, list.getAdapter().getItemCount());

        // Only Party Room is seeded, so filtering to Tennis Court leaves nothing.
        filter(staffList, R.id.clAmenityFilter, "Tennis Court");
        Screens.await(noResults::isShown);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Opens the filter, toggles the given rows on the status or amenity screen and applies both screens. */
    private static void filter(Fragment staffList, int picker, String... statuses) throws InterruptedException {
        // The filter screen opens on top, and its picker row then opens the status or amenity list
        // on top of that.
        staffList.requireView().findViewById(R.id.ivFilter).performClick();
        Fragment filter = top();
        filter.requireView().findViewById(picker).performClick();
        Fragment status = top();
        RecyclerView rows = status.requireView().findViewById(R.id.rvData);
        // Waits for the picker's rows before any tap.
        Screens.await(() -> rows.getChildCount() > 0);
        for (String s : statuses) {
            // Each name is first looked for from the top of the list; if it is not shown there,
            // the list jumps to its last item and the name is tapped there.
            rows.scrollToPosition(0);
            Screens.await(() -> true);
            if (!Screens.clickText(rows, s)) {
                rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
                tap(rows, s);
            }
        }
        // The picker is applied first, which returns to the filter screen; applying that screen
        // then returns to the staff list, and each wait keeps the next click on the right screen.
        status.requireView().findViewById(R.id.btnApply).performClick();
        Screens.await(() -> top() == filter);
        filter.requireView().findViewById(R.id.btnApply).performClick();
        Screens.await(() -> top() == staffList);
    }
}
