package com.garlero.riseliving.ui.common.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.common.reservation.confirmation.ReservationPaymentOptionBottomSheetFragment;
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment;
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlyAmenityBookingFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.reservations.booked.ResidentReservationListFragment;
import com.garlero.riseliving.ui.staff.reservations.reservationList.StaffReservationListFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.skydoves.androidveil.VeilRecyclerFrameView;
import java.lang.reflect.Method;
import java.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Reservations: a resident books an hourly amenity and cancels it; staff see the booking and filter the list. */
@RunWith(RobolectricTestRunner.class)
public class ReservationsTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private static Fragment top() {
        return HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu());
    }

    private static void tap(View root, String text) throws InterruptedException {
        assertTrue(text + " not in " + Screens.visibleTexts(root), Screens.await(() -> Screens.clickText(root, text)));
    }

    private static <T extends Fragment> T awaitTop(Class<T> type) throws InterruptedException {
        assertTrue(String.valueOf(top()), Screens.await(() -> type.isInstance(top()) && top().getView() != null));
        return type.cast(top());
    }

    /** Opens the reservations from the features tab, scrolled down to them as a user would. */
    private static void openReservations(FragmentActivity host) throws InterruptedException {
        host.findViewById(R.id.navigation_features).performClick();
        Screens.await(() -> Screens.visibleTexts(host).contains("Contacts") || Screens.visibleTexts(host).contains("Valet"));
        RecyclerView grid = ((VeilRecyclerFrameView) top().requireView().findViewById(R.id.veilRecyclerView)).getRecyclerView();
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        tap(grid, "Reservations");
    }

    /** The resident's hourly booking screen of the Party Room with tomorrow's hours shown. */
    private static HourlyAmenityBookingFragment openPartyRoom(FragmentActivity host) throws Exception {
        openReservations(host);
        awaitTop(ResidentReservationListFragment.class).requireView().findViewById(R.id.ivAddReservation).performClick();
        tap(top().requireView(), "Party Room");
        tap(top().requireView(), "Reserve");
        HourlyAmenityBookingFragment booking = awaitTop(HourlyAmenityBookingFragment.class);
        LocalDate d = LocalDate.now().plusDays(1);
        assertTrue(tapDay(booking.requireView().findViewById(R.id.mcvCalendar), CalendarDay.from(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth())));
        return booking;
    }

    /** Taps a day on a calendar as a finger would. */
    private static boolean tapDay(View view, CalendarDay day) throws Exception {
        if (view.getClass().getSimpleName().equals("DayView")) {
            Method date = view.getClass().getMethod("getDate");
            date.setAccessible(true);
            if (day.equals(date.invoke(view))) return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tapDay(((ViewGroup) view).getChildAt(i), day)) return true;
        }
        return false;
    }

    /** The view of a dialog fragment of this class shown from one of the host's screens. */
    private static View dialogOf(FragmentActivity host, Class<? extends DialogFragment> type) throws InterruptedException {
        View[] found = new View[1];
        assertTrue(type.getSimpleName(), Screens.await(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c) && c.getView() != null) found[0] = c.getView();
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static View latestDialog() throws InterruptedException {
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void residentBooksAnHourlyAmenityPaysLaterSeesItBookedAndCancelsIt() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        HourlyAmenityBookingFragment booking = openPartyRoom(host);
        tap(booking.requireView(), "08:00 AM");
        tap(booking.requireView(), "09:00 AM");
        Screens.await(() -> booking.requireView().findViewById(R.id.clPriceView).getVisibility() == View.VISIBLE);
        assertEquals("$10.00", ((TextView) booking.requireView().findViewById(R.id.tvBookingAmount)).getText().toString());
        tap(booking.requireView(), "Book");
        tap(latestDialog(), "Confirm");

        Fragment confirmation = top();
        confirmation.requireView().findViewById(R.id.cbTerms).performClick();
        tap(confirmation.requireView(), "Confirm");
        tap(dialogOf(host, ReservationPaymentOptionBottomSheetFragment.class), "Pay later");
        ReservationsBookingDetailsFragment details = awaitTop(ReservationsBookingDetailsFragment.class);
        Screens.await(() -> Screens.visibleTexts(details.requireView()).contains("Party Room"));
        assertEquals(1, backend.store().list("reservations").size());
        JsonObject stored = backend.store().list("reservations").get(0);
        assertEquals(10, stored.get("is_booked").getAsInt());
        assertEquals(60, java.time.Duration.between(java.time.Instant.parse(stored.get("timefrom").getAsString()),
                java.time.Instant.parse(stored.get("timeto").getAsString())).toMinutes());

        while (!(top() instanceof ResidentReservationListFragment)) host.onBackPressed();
        RecyclerView list = top().requireView().findViewById(R.id.rvData);
        Screens.await(() -> list.getChildCount() == 1 && Screens.visibleTexts(list).contains("Booked"));
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).containsAll(java.util.Arrays.asList("Party Room", "Booked")));

        tap(list, "Party Room");
        ReservationsBookingDetailsFragment opened = awaitTop(ReservationsBookingDetailsFragment.class);
        tap(opened.requireView(), "Cancel");
        tap(latestDialog(), "Ok");
        Screens.await(() -> backend.store().list("reservations").get(0).get("is_booked").getAsInt() == 5);
        assertEquals(5, backend.store().list("reservations").get(0).get("is_booked").getAsInt());
    }

    @Test
    public void aSpanShorterThanTheAmenitysMinimumIsRefusedWithItsMessage() throws Exception {
        HourlyAmenityBookingFragment booking = openPartyRoom((FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024"));
        tap(booking.requireView(), "08:00 AM");
        tap(booking.requireView(), "08:30 AM");
        TextView error = booking.requireView().findViewById(R.id.tvError);
        Screens.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Min time 1 hour", error.getText().toString());
        assertFalse(booking.requireView().findViewById(R.id.clPriceView).isShown());
        assertFalse(booking.requireView().findViewById(R.id.tvBook).isEnabled());
    }

    @Test
    public void staffSeeTheBookingAndFilterTheListByStatus() throws Exception {
        LocalDate d = LocalDate.now().plusDays(1);
        JsonObject booked = JsonParser.parseString("{\"amenity_id\": \"65a1f0c2e4b0a1b2c3d4e711\", \"timefrom\": \"" + d + "T14:00:00.000Z\", "
                + "\"timeto\": \"" + d + "T15:00:00.000Z\", \"is_booked\": 10, \"user_id\": \"65a1f0c2e4b0a1b2c3d4e601\", "
                + "\"user_name\": \"Maya Lopez\", \"property_id\": \"65a1f0c2e4b0a1b2c3d4e501\"}").getAsJsonObject();
        booked.add("amenity", backend.store().get("amenities", "65a1f0c2e4b0a1b2c3d4e711"));
        backend.store().put("reservations", booked);

        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        openReservations(host);
        StaffReservationListFragment staffList = awaitTop(StaffReservationListFragment.class);
        RecyclerView list = staffList.requireView().findViewById(R.id.rvData);
        Screens.await(() -> Screens.visibleTexts(list).contains("Party Room"));
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).contains("Party Room"));

        filterByStatus(host, staffList, "Canceled");
        Screens.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(staffList.requireView().findViewById(R.id.tvNoResults).isShown());

        filterByStatus(host, staffList, "Canceled", "Booked");
        Screens.await(() -> Screens.visibleTexts(list).contains("Party Room"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Opens the filter, toggles the given statuses on the status screen and applies both screens. */
    private static void filterByStatus(FragmentActivity host, Fragment staffList, String... statuses) throws InterruptedException {
        staffList.requireView().findViewById(R.id.ivFilter).performClick();
        Fragment filter = top();
        filter.requireView().findViewById(R.id.clStatusFilter).performClick();
        Fragment status = top();
        RecyclerView rows = status.requireView().findViewById(R.id.rvData);
        Screens.await(() -> rows.getChildCount() > 0);
        for (String s : statuses) {
            rows.scrollToPosition(0);
            Screens.await(() -> true);
            if (!Screens.clickText(rows, s)) {
                rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
                tap(rows, s);
            }
        }
        status.requireView().findViewById(R.id.btnApply).performClick();
        Screens.await(() -> top() == filter);
        filter.requireView().findViewById(R.id.btnApply).performClick();
        Screens.await(() -> top() == staffList);
    }
}
