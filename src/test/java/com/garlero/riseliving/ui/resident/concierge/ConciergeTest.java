/*
 * Exercises the concierge flow from start to finish against BackendRule's store: a signed-in
 * resident opens Concierge from the features tab, follows vendor and product screens, edits the
 * cart, tries to pay and books services. Helpers open the next activity by tapping a text and
 * following the intent it starts, read the open cart back from the store, and wait for loading
 * before they act. Every payment attempt in these tests ends in a refusal. The assertions
 * therefore check the totals shown, the stored cart and reservations, and that screens stay open
 * after the refusal.
 */
package com.garlero.riseliving.ui.resident.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.skydoves.androidveil.VeilRecyclerFrameView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A resident's concierge: vendors, products, the cart and its checkout, booking a service, orders. */
@RunWith(RobolectricTestRunner.class)
public class ConciergeTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The await result is ignored; the assertion does the failing and reports all visible texts.
     * Matching on the list's joined form works only within one entry for texts such as the total
     * with its newline.
     */
    private static void shows(Activity activity, String text) throws InterruptedException {
        Screens.await(() -> Screens.visibleTexts(activity).toString().contains(text));
        assertTrue(Screens.visibleTexts(activity).toString(), Screens.visibleTexts(activity).toString().contains(text));
    }

    /** Taps the text and follows the screen it starts. */
    private static Activity open(Activity from, String text) throws InterruptedException {
        shows(from, text);
        Screens.clickText(from, text);
        Screens.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Screens.follow(from);
    }

    /** The product lines of the resident's open cart in the stand-in: product id to quantity. */
    private Map<String, Integer> cart() {
        Map<String, Integer> lines = new HashMap<>();
        for (JsonObject order : backend.store().list("carts")) {
            if (!"open".equals(order.get("status").getAsString())) continue;
            for (JsonElement l : order.getAsJsonArray("products")) {
                lines.put(l.getAsJsonObject().get("product_id").getAsString(), l.getAsJsonObject().get("quantity").getAsInt());
            }
        }
        return lines;
    }

    /** Waits out the product screen's cart count, then adds the product in the chosen quantity. */
    private void addToCart(Activity product, int quantity, int lines) throws InterruptedException {
        // Waits until pbCountProducts is hidden before acting, then clicks tvPlus once per unit,
        // so adding the shirt with quantity 2 gives a cart quantity of 2. The final wait, which
        // does not assert, lasts until the store holds the expected number of product lines.
        Screens.await(() -> product.findViewById(R.id.pbCountProducts).getVisibility() != View.VISIBLE);
        for (int i = 0; i < quantity; i++) product.findViewById(R.id.tvPlus).performClick();
        product.findViewById(R.id.btnAddToCart).performClick();
        Screens.await(() -> cart().size() == lines);
    }

    /** Signs the resident in and opens Concierge from the features tab. */
    private static ResidentHostActivity concierge() throws InterruptedException {
        ResidentHostActivity host = (ResidentHostActivity) Screens.signIn("resident@example.com", "Resident#2024");
        host.findViewById(R.id.navigation_features).performClick();
        RecyclerView grid = ((VeilRecyclerFrameView) host.findViewById(R.id.veilRecyclerView)).getRecyclerView();
        Screens.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // Scrolls to the last grid item so items at the end are bound before searching for
        // Concierge.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        shows(host, "Concierge");
        Screens.clickText(host, "Concierge");
        return host;
    }

    @Test
    public void residentFillsCartAndPaymentIsDeclined() throws InterruptedException {
        Activity vendor = open(concierge(), "Fresh Press Cleaners");

        Activity shirt = open(vendor, "Shirt press");
        addToCart(shirt, 2, 1);
        shirt.finish();
        Activity suit = open(vendor, "Suit dry clean");
        addToCart(suit, 1, 2);
        // The shirt's line kept its quantity of 2 after the suit was added as a second line.
        assertEquals(Integer.valueOf(2), cart().get("65a1f0c2e4b0a1b2c3d4ed21"));

        Screens.await(() -> suit.findViewById(R.id.clCart).getVisibility() == View.VISIBLE);
        suit.findViewById(R.id.clCart).performClick();
        Activity basket = Screens.follow(suit);
        RecyclerView rows = basket.findViewById(R.id.rvProducts);
        shows(basket, "Suit dry clean");
        // 2 × 4.50 + 1 × 12.00, and the default bank account's fee
        shows(basket, "Total: $22.00\nProcessing fee: $1.00");
        // Row order is not fixed: the suit row is child 0 if that row shows the suit's name,
        // otherwise child 1.
        View suitRow = rows.getChildAt(Screens.visibleTexts(rows.getChildAt(0)).contains("Suit dry clean") ? 0 : 1);
        suitRow.findViewById(R.id.tvPlus).performClick();
        Screens.await(() -> Integer.valueOf(2).equals(cart().get("65a1f0c2e4b0a1b2c3d4ed22")));
        // With the suit at quantity 2, the total is 2 × 4.50 + 2 × 12.00 = 33.00, plus the 1.00
        // fee, which gives 34.00.
        shows(basket, "Total: $34.00\nProcessing fee: $1.00");

        basket.findViewById(R.id.btnMakePayment).performClick();
        String declined = "Payments are not available: nothing was charged.";
        // Waits for the latest dialog to be showing and to hold the refusal text; the basket must
        // still be open afterwards.
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(declined));
        assertTrue(Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(declined));
        assertTrue(!basket.isFinishing());
    }

    @Test
    public void residentBooksServiceAndSeesBookingsAndOrders() throws InterruptedException {
        ResidentHostActivity host = concierge();
        Activity step1 = open(open(host, "Fresh Press Cleaners"), "Shoe shine");
        Activity step3 = open(step1, "10:00");
        // Picking the 10:00 slot stores a pending reservation before any payment, with its start
        // time in UTC.
        JsonObject booked = backend.store().list("concierge_reservations").get(0);
        assertEquals("pending", booked.get("status").getAsString());
        assertEquals("15.00", booked.get("cost").getAsString()); // the flat fee
        assertTrue(booked.get("time_from").getAsString().endsWith("T10:00:00.000Z"));
        // the default bank account's fee
        shows(step3, "$16.00");
        ((CheckBox) step3.findViewById(R.id.cbTermsConditions)).setChecked(true);
        // The payment fails, yet the reservation stays pending, which the vendor screen shows
        // next.
        step3.findViewById(R.id.btnPayNow).performClick();
        shows(step3, "Payment error");
        step3.finish();
        step1.finish();

        Activity vendor = open(host, "Fresh Press Cleaners");
        RecyclerView bookings = vendor.findViewById(R.id.rvBookedServices);
        // The vendor screen lists exactly one booked service with its name, status and cost.
        Screens.await(() -> bookings.getChildCount() == 1);
        assertTrue(Screens.visibleTexts(bookings).toString(), Screens.visibleTexts(bookings).containsAll(List.of("Shoe shine", "Pending", "$15.00")));

        assertTrue(Screens.profileOption(host, "My orders"));
        Screens.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Activity orders = Screens.follow(host);
        // Opens the first order showing "completed"; its booked services load after its products.
        Activity order = open(orders, "completed");
        shows(order, "Suit dry clean");
        // The booked services load after the order.
        Screens.await(() -> Screens.visibleTexts(order).stream().anyMatch(t -> t.contains("10:00") && t.contains(" -> ")));
        assertTrue(Screens.visibleTexts(order).toString(), Screens.visibleTexts(order).stream().anyMatch(t -> t.contains("10:00") && t.contains(" -> ")));
        // Opening the Shoe shine entry from the order must show 09:00 on its screen.
        shows(open(order, "Shoe shine"), "09:00");
    }

    /** Picks the start slot of tomorrow and the end slot of a later day, confirms, and pays: the total shows, and the payment is declined. */
    private static void bookSpan(Activity vendor, String service, int endDay, String end, String total) throws InterruptedException {
        Activity booking = open(vendor, service);
        RecyclerView days = booking.findViewById(R.id.rvTimes);
        Screens.tap(days, "10:00");
        // endDay is an adapter position in rvTimes: 0 keeps the end slot on the start day's row,
        // and 2 is two rows later.
        days.scrollToPosition(endDay);
        Screens.await(() -> days.findViewHolderForAdapterPosition(endDay) != null);
        Screens.tap(days.findViewHolderForAdapterPosition(endDay).itemView, end);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.await(() -> shadowOf(booking).peekNextStartedActivity() != null);
        Activity payment = Screens.follow(booking);
        shows(payment, total);
        ((CheckBox) payment.findViewById(R.id.cbTermsConditions)).setChecked(true);
        payment.findViewById(R.id.btnPayNow).performClick();
        shows(payment, "Payment error");
        payment.finish();
        booking.finish();
    }

    @Test
    public void residentBooksHourlyAndDailyServicesOverSpans() throws InterruptedException {
        Activity vendor = open(concierge(), "Fresh Press Cleaners");
        bookSpan(vendor, "Wardrobe pickup", 0, "13:00", "$66.00"); // three hours at 20, 5 flat and the bank account's 1
        bookSpan(vendor, "Garment steamer rental", 2, "10:00", "$71.00"); // two days at 30, 10 flat and 1
        // Both spans were stored as reservations even though both payments were refused.
        assertEquals(2, backend.store().list("concierge_reservations").size());
    }
}
