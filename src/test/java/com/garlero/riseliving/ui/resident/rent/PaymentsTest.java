/*
 * Drives the resident's rent screens end to end under Robolectric: each test signs in, opens a
 * feature from the features tab, then taps, types and waits on real views while the BackendRule's
 * store answers the app's calls. Helpers find the features tab's top fragment, the current
 * ViewPager page, shown dialogs and list rows by visible text, and every one polls through
 * Screens.await because loading finishes asynchronously. Activities the app starts are taken over
 * with Screens.follow, and their results are handed back by hand with receiveResult, so a test
 * must deliver them in the order the app expects. Some tests seed or edit the store first and read
 * it afterwards to check what was saved.
 */
package com.garlero.riseliving.ui.resident.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.Store;
import com.garlero.riseliving.App;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.databinding.LayoutBillingAddressBinding;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalOfferDetailsFragment;
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity;
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity;
import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.presentation.AddCardAdyenActivity;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity;
import com.garlero.riseliving.ui.resident.rent.viewModel.StripeViewModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Rent and payments for a signed-in resident: Rent payments' tabs and lease renewal, from the features tab. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * Dialog text shown when a charge is refused; both payment tests wait for it after confirming.
     */
    private static final String DECLINED = "Payments are not available: nothing was charged.";

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Signs the resident in and opens Rent payments from the features tab. */
    private static ResidentHostActivity payments() throws InterruptedException {
        // The cast holds only for resident accounts; a different account type opens a different
        // host activity and fails here.
        ResidentHostActivity host = (ResidentHostActivity) Screens.signIn("resident@example.com", "Resident#2024");
        // openFeature reports whether it found and tapped the entry, so a missing "Rent payments"
        // tile fails at once instead of at a later lookup.
        assertTrue(Screens.openFeature(host, "Rent payments"));
        return host;
    }

    /** The screen on top of the features tab. */
    private static View top() {
        // Always reads the features tab's back stack, whichever tab is active; requireView throws
        // if that fragment has no view yet.
        return HandleBackStack.INSTANCE.getTopFragment(R.id.navigation_features).requireView();
    }

    /** Taps a tab of Rent payments; answers the view of the page it shows. */
    private static View tab(ResidentHostActivity host, String name) throws InterruptedException {
        // The tab is tapped by its label; the pager is looked up again afterwards because top() is
        // read fresh on each call.
        Screens.tap(top(), name);
        ViewPager pager = top().findViewById(R.id.vpPager);
        // Asks the adapter for the fragment at the current position and returns its view, so the
        // caller gets the page that the tap selected.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).requireView();
    }

    private static void shows(Activity activity, String text) throws InterruptedException {
        // Searches the whole window, including parts outside the current page such as the header
        // balance.
        shows(activity.getWindow().getDecorView(), text);
    }

    private static void shows(View view, String text) throws InterruptedException {
        // Waits for the text, then asserts so a timeout fails with the full list of visible texts
        // as its message.
        Screens.await(() -> Screens.visibleTexts(view).contains(text));
        assertTrue(Screens.visibleTexts(view).toString(), Screens.visibleTexts(view).contains(text));
    }

    /** The shown dialog that holds the text. */
    private static View dialog(String text) throws InterruptedException {
        // A one-element array, because a lambda can only capture effectively final locals and
        // still needs to hand back the match.
        View[] found = new View[1];
        Screens.await(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // Every shown dialog is scanned on each poll; when several hold the text, the last
                // one in Robolectric's shown list wins.
                if (shown.isShowing() && Screens.visibleTexts(shown.getWindow().getDecorView()).contains(text)) found[0] = shown.getWindow().getDecorView();
            }
            return found[0] != null;
        });
        // Await returns false on timeout, so this assertion is what turns a dialog that never
        // appeared into a clear failure.
        assertNotNull(text + " is not shown", found[0]);
        return found[0];
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView list, String text) throws InterruptedException {
        View[] found = new View[1];
        Screens.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Matches by substring, so a short text such as "4242" finds the row that shows
                // "Visa **** 4242"; only rows currently laid out as children are searched.
                for (String shown : Screens.visibleTexts(list.getChildAt(i))) if (shown.contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        // On failure the message lists every visible text in the list, which shows what the rows
        // actually held.
        assertNotNull(text + " not in " + Screens.visibleTexts(list), found[0]);
        return found[0];
    }

    /** Picks the days of the shown list's date search (months from 0) and searches. */
    private static void searchDays(ResidentHostActivity host, int year, int month, int day, int endYear, int endMonth, int endDay) {
        // Idling the main looper lets the search criteria fragment be committed before it is
        // looked up by its tag.
        top().findViewById(R.id.ivSearch).performClick();
        ShadowLooper.idleMainLooper();
        // The criteria screen is found by the tag "search_criteria_search" in the host's fragment
        // manager; requireView throws if it is not attached yet.
        View criteria = host.getSupportFragmentManager().findFragmentByTag("search_criteria_search").requireView();
        criteria.findViewById(R.id.tvStartDate).performClick();
        // Each date field opens a picker dialog, and pickDay works on the latest dialog, so start
        // and end must be picked one after the other in this order.
        pickDay(year, month, day);
        criteria.findViewById(R.id.tvEndDate).performClick();
        pickDay(endYear, endMonth, endDay);
        criteria.findViewById(R.id.btnSearch).performClick();
    }

    private static void pickDay(int year, int month, int day) {
        // The cast requires that the last dialog shown is the date picker that the previous tap
        // opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0 here as in DatePicker, so month 10 is the eleventh month of the
        // year.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's date callback reach the criteria screen before the
        // next field is tapped.
        ShadowLooper.idleMainLooper();
    }

    /** Stores a rent payment of the amount that the resident made today. */
    private void paidToday(double amount) {
        // The stored transaction is dated Store.now(), which puts it inside "This month" and makes
        // it count as paid today when the same amount is charged again.
        backend.store().put("transactions", JsonParser.parseString("{\"user_id\": \"65a1f0c2e4b0a1b2c3d4e601\", \"transaction_no\": \"TXN-2001\", "
                + "\"source_type\": \"card\", \"charge_amount\": " + amount + ", \"total_paid_amount\": " + amount + ", "
                + "\"created\": \"" + Store.now() + "\", \"transactionStatusData\": {\"status\": \"Completed\"}}").getAsJsonObject());
    }

    /** Opens Make payment on the Payment tab, picks the saved Visa card and types the amount; waits for its charges. */
    private static SpecifyAmountActivity payByCard(ResidentHostActivity host, String amount, String charges) throws InterruptedException {
        // The Payment tab must be open and the outstanding $1250.00 shown before Make payment is
        // tapped.
        tab(host, "Payment");
        shows(host, "$1250.00");
        Screens.clickText(host, "Make payment");
        // follow takes the activity that the host started, so the cast depends on Make payment
        // opening the amount screen.
        SpecifyAmountActivity pay = (SpecifyAmountActivity) Screens.follow(host);
        shows(pay, "Outstanding amount $1250.00");
        Screens.tap(pay.binding.getRoot(), "Card"); // shown once the saved cards and accounts have loaded
        Activity cards = Screens.follow(pay);
        // Picking the row ends the card list activity with a result intent, which is passed back
        // to the amount screen just below.
        Screens.clickText(row(cards.findViewById(R.id.rvData), "Visa **** 4242"), "Visa **** 4242");
        pay.binding.etAmount.setText(""); // cleared before the card comes back, then typed
        // Robolectric does not return results by itself: the card list's result is sent to the
        // amount screen under the intent it was started with, as a successful result.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        pay.binding.etAmount.setText(amount);
        // Moves the looper clock on by two seconds so delayed work, such as recalculating charges
        // after typing, has a chance to run before the check.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The caller passes the full charges block, so the amount, the fee and the total are all
        // checked in one text.
        shows(pay, charges);
        return pay;
    }

    @Test
    public void residentSeesTheLedgerBalanceAndNarrowsItsEntriesToADateRange() throws Exception {
        ResidentHostActivity host = payments();
        View ledger = tab(host, "Ledger");
        // Today's date is formatted as "MMM d, yyyy" with US English, so the header matches
        // whatever day the test runs on.
        shows(ledger, "Ledger balance as of " + new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date()) + ":\n $1250.00");
        RecyclerView entries = ledger.findViewById(R.id.rvData);
        // Three ledger entries are stored for this resident; the adapter count is checked rather
        // than child views, which cover only the rows laid out.
        assertTrue(Screens.await(() -> entries.getAdapter().getItemCount() == 3));
        // Months 10 and 11 mean the eleventh and twelfth months, so the range runs from day 2 of
        // the first to day 31 of the second.
        searchDays(host, 2026, 10, 2, 2026, 11, 31); // only the December charge, in the property's time zone
        // After searching, the adapter holds a single entry, the $1250.00 charge checked below.
        assertTrue(Screens.await(() -> entries.getAdapter().getItemCount() == 1));
        assertTrue(Screens.visibleTexts(entries).contains("$1250.00"));
    }

    @Test
    public void residentNarrowsThePaymentHistoryByPeriodAndByDates() throws Exception {
        // Seeds TXN-2001 as a payment made today, so the "This month" filter has something to
        // show.
        paidToday(500.0);
        ResidentHostActivity host = payments();
        View history = tab(host, "History");
        shows(history, "TXN-1001");
        Screens.tap(history, "This month");
        // Waits until the older transaction has gone before looking for the new one, which proves
        // the filter was applied and not just added to.
        Screens.await(() -> !Screens.visibleTexts(history).contains("TXN-1001"));
        shows(history, "TXN-2001");
        assertFalse(Screens.visibleTexts(history).contains("TXN-1001"));
        // Both ends fall in month 10, the eleventh month, covering its days 1 to 30, which brings
        // back TXN-1001 but not TXN-1002.
        searchDays(host, 2026, 10, 1, 2026, 10, 30);
        Screens.await(() -> !Screens.visibleTexts(history).contains("TXN-2001"));
        shows(history, "TXN-1001");
        assertFalse(Screens.visibleTexts(history).contains("TXN-1002"));
    }

    @Test
    public void residentSetsADefaultCardAndDeletesABankAccount() throws Exception {
        ResidentHostActivity host = payments();
        // Await retries the tap until the link exists, because the payment screen builds it only
        // after loading.
        assertTrue(Screens.await(() -> Screens.clickText(host, "Manage credit cards")));
        Activity cards = Screens.follow(host);
        assertTrue(Screens.visibleTexts(cards).toString(), Screens.visibleTexts(cards).contains("Manage credit cards"));
        RecyclerView cardRows = cards.findViewById(R.id.rvData);
        // Make default is tapped inside the Visa row, so the same label in other rows is not hit.
        Screens.clickText(row(cardRows, "Visa **** 4242"), "Make default");
        Screens.await(() -> Screens.visibleTexts(cards).contains("Default"));
        // Positions 2 and 3 of the row's visible texts must be the card label and the Default
        // badge, which also fixes the order of the row's texts.
        assertEquals(Arrays.asList("Visa **** 4242", "Default"), Screens.visibleTexts(row(cardRows, "4242")).subList(2, 4));
        Screens.clickText(host, "Manage bank accounts");
        BankAccountListActivity banks = (BankAccountListActivity) Screens.follow(host);
        // Delete is tapped inside the credit-union row only; the list is expected to keep just the
        // other account afterwards.
        Screens.clickText(row(banks.binding.rvData, "Lakeside Credit Union"), "Delete");
        Screens.await(() -> !Screens.visibleTexts(banks.binding.rvData).contains("Lakeside Credit Union"));
        // The whole remaining list is compared text by text, so one leftover row or badge fails
        // the test.
        assertEquals(Arrays.asList("First Community Bank", "**** 6789", "verified", "Make default", "Delete"), Screens.visibleTexts(banks.binding.rvData));
    }

    @Test
    public void adyenResidentsCardFormChecksTheBillingAddressAndSavesNoCard() throws Exception {
        // A separate account is used, whose card payment source differs from that of the default
        // resident.
        ResidentHostActivity host = (ResidentHostActivity) Screens.signIn("harbor.resident@example.com", "Harbor#2024");
        assertTrue(Screens.openFeature(host, "Rent payments"));
        // Waits until the card payment source is loaded as 3 for this account; the cast to the
        // add-card screen below expects the screen that this source opens.
        Screens.await(() -> Integer.valueOf(3).equals(App.dataManager.getCardPaymentSource()));
        assertTrue(Screens.await(() -> Screens.clickText(host, "Manage credit cards")));
        Activity cards = Screens.follow(host);
        cards.findViewById(R.id.btnAddNewEntry).performClick();
        AddCardAdyenActivity add = (AddCardAdyenActivity) Screens.follow(cards);
        // The card fields are added to cardView after the screen opens, so they are filled only
        // once it has children.
        Screens.await(() -> add.binding.cardView.getChildCount() > 0);
        LayoutBillingAddressBinding address = add.binding.includeBillingAddress;
        // The billing address is filled from stored data, in the order street, unit, city, state
        // and zip.
        assertEquals(Arrays.asList("8 Harbor Road", "1A", "Springfield", "IL", "62702"), Screens.visibleTexts(address.getRoot()));
        String[] card = {"4111111111111111", "03/30", "737", "Lena Ortiz"};
        // The card view's first four children are taken as number, expiry, security code and
        // holder name, in that order.
        for (int i = 0; i < card.length; i++) ((EditText) add.binding.cardView.getChildAt(i)).setText(card[i]);
        address.tvCountry.setText("United States");
        // Clearing the city should block saving with a field error, before any card is sent.
        address.tvCity.setText("");
        add.binding.buttonAddCard.performClick();
        assertEquals("City is required", String.valueOf(address.tilCity.getError()));

        address.tvCity.setText("Springfield");
        add.binding.buttonAddCard.performClick();
        // The looper is advanced in 100 ms steps on each poll so the snackbar gets laid out and
        // its text becomes visible.
        assertTrue(Screens.await(() -> { // the snackbar is shown once laid out, a frame later
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Screens.visibleTexts(add).contains("Invalid card details");
        }));
        // Exactly one saved card remains, the one already stored, so the refused card was not
        // added.
        assertEquals(1, backend.store().list("saved_cards").size());
    }

    @Test
    public void stripeResidentsCardFormChecksTheCityAndSavesNoCard() throws Exception {
        ResidentHostActivity host = payments();
        // Waits for a card payment source of 1 before opening the card list, the value this
        // account's payment screen loads.
        Screens.await(() -> Integer.valueOf(1).equals(App.dataManager.getCardPaymentSource()));
        assertTrue(Screens.await(() -> Screens.clickText(host, "Manage credit cards")));
        Activity cards = Screens.follow(host);
        cards.findViewById(R.id.btnAddNewEntry).performClick();
        // The add screen starts only after the key has arrived, so the test waits for the started
        // activity instead of following at once.
        assertTrue(Screens.await(() -> shadowOf(cards).peekNextStartedActivity() != null)); // once the Stripe key has come
        Activity add = Screens.follow(cards);
        // The form asks for the key again; a card sent before that answer is refused for a missing key.
        assertTrue(Screens.await(() -> new ViewModelProvider((ComponentActivity) add).get(StripeViewModel.class).getStripePublicKeyLiveData().getValue() != null));
        TextView city = add.findViewById(R.id.etCity);
        // Focus is moved away from the emptied city field to trigger its check, which sets the
        // error read below.
        city.requestFocus();
        city.setText("");
        add.findViewById(R.id.etZip).requestFocus();
        assertEquals("City is required", String.valueOf(city.getError()));

        city.setText("Springfield");
        ((EditText) add.<ViewGroup>findViewById(R.id.cardInputWidget).getChildAt(0)).setText("4242424242424242 08/29 123");
        add.<EditText>findViewById(R.id.etHolderName).setText("Riley Resident");
        add.findViewById(R.id.btnSubmit).performClick();
        // Waiting for the refusal dialog shows the submit went through the city check and was
        // refused at tokenizing.
        dialog("Payments are not available: the card could not be tokenized.");
        assertEquals(1, backend.store().list("saved_cards").size());
    }

    @Test
    public void oneTimeCardPaymentShowsTheFeeIsDeclinedAndReloadsTheHistory() throws Exception {
        ResidentHostActivity host = payments();
        // Loads History first, so the reload after the declined payment can be told apart by the
        // new TXN-1003.
        shows(tab(host, "History"), "TXN-1002");
        // The expected fee is 2.9% of the amount: 1000 gives 29.00, for a total of 1029.00.
        SpecifyAmountActivity pay = payByCard(host, "1000", "Charges: $1000.00\nProcessing fee: $29.00\nTotal payment: $1029.00");
        assertFalse(pay.binding.btnMakePayment.isEnabled()); // not before the terms are accepted
        pay.binding.cbTermsConditions.setChecked(true);
        // Submitting leads to the declined dialog; tapping Ok closes the amount screen.
        pay.binding.btnMakePayment.performClick();
        Screens.tap(dialog(DECLINED), "Ok");
        assertTrue(pay.isFinishing());
        // The amount screen's result must be handed to the host by hand; the host reloads the
        // history from it.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        shows(tab(host, "History"), "TXN-1003"); // the declined attempt, listed once the history has reloaded
    }

    @Test
    public void payingAnAmountAlreadyPaidTodayAsksFirstAndIsThenDeclined() throws Exception {
        paidToday(500.0);
        ResidentHostActivity host = payments();
        // Again 2.9%: 500 gives a fee of 14.50 and a total of 514.50.
        SpecifyAmountActivity pay = payByCard(host, "500", "Charges: $500.00\nProcessing fee: $14.50\nTotal payment: $514.50");
        pay.binding.cbTermsConditions.setChecked(true);
        pay.binding.btnMakePayment.performClick();
        // The same amount as the payment seeded today triggers the duplicate question, which
        // quotes that transaction; Yes goes on to charge.
        Screens.tap(dialog("You already paid $500.00 today (TXN-2001). Pay again?"), "Yes");
        // Even after confirming, the charge is refused with the same declined message.
        dialog(DECLINED);
    }

    @Test
    public void autoPayDetailsAreSavedAndShownAgainOnReopening() throws Exception {
        ResidentHostActivity host = payments();
        shows(host, "$1250.00");
        Screens.await(() -> App.dataManager.getCardPaymentSource() != null); // the payment screen has its payment sources
        host.findViewById(R.id.btnAutoPayment).performClick();
        // follow takes the started auto-pay activity; the cast needs the button to open that
        // screen.
        AutoPaymentActivity auto = (AutoPaymentActivity) Screens.follow(host);
        assertTrue(Screens.await(() -> auto.binding.btnPayCarts.isShown() && !auto.getCardsList().isEmpty()));
        auto.binding.btnPayCarts.performClick();
        assertTrue(Screens.await(() -> { // the cards tab is tapped again while its list is still empty
            if (auto.binding.rvCards.getChildCount() == 0) auto.binding.btnPayCarts.performClick();
            return Screens.clickText(auto.binding.rvCards, "**** 4242");
        }));
        // Picks the entry at index 3 of the day list; on reopening the day field is expected to
        // read 29.
        auto.binding.spinerDay.setIndex(3);
        auto.binding.etAmount.setText("900");
        auto.binding.switchEnable.setChecked(true);
        auto.binding.cbTermsConditions.setChecked(true);
        // The button turns enabled only with a card, a day, an amount, the switch on and the terms
        // accepted.
        assertTrue(auto.binding.btnMakePayment.isEnabled());
        auto.binding.btnMakePayment.performClick();
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() != null
                && Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Auto payment info saved successfully.")));

        // Backing out and tapping the button again opens a fresh activity, which must load what
        // was saved.
        auto.onBackPressed();
        host.findViewById(R.id.btnAutoPayment).performClick();
        AutoPaymentActivity again = (AutoPaymentActivity) Screens.follow(host);
        // The typed 900 comes back formatted with two decimals as 900.00.
        Screens.await(() -> again.binding.etAmount.getText().toString().equals("900.00"));
        assertEquals("900.00", again.binding.etAmount.getText().toString());
        assertEquals("29", again.binding.spinerDay.getText().toString());
        assertTrue(again.binding.switchEnable.isChecked());
        // The card tab again, with the saved card chosen and its fee in the total.
        shows(again, "Amount due: $900.00\nProcessing fee: $26.10\nTotal due: $926.10");
        assertTrue(again.binding.btnPayCarts.isSelected());
    }

    @Test
    public void autoPayTurnedOnWithoutADayAsksForOneAndSavesNothing() throws Exception {
        // The same flow as saving auto-pay, but no day is picked from the list.
        ResidentHostActivity host = payments();
        Screens.await(() -> App.dataManager.getCardPaymentSource() != null);
        host.findViewById(R.id.btnAutoPayment).performClick();
        AutoPaymentActivity auto = (AutoPaymentActivity) Screens.follow(host);
        assertTrue(Screens.await(() -> auto.binding.btnPayCarts.isShown() && !auto.getCardsList().isEmpty()));
        auto.binding.btnPayCarts.performClick();
        assertTrue(Screens.await(() -> {
            if (auto.binding.rvCards.getChildCount() == 0) auto.binding.btnPayCarts.performClick();
            return Screens.clickText(auto.binding.rvCards, "**** 4242");
        }));
        auto.binding.etAmount.setText("900");
        auto.binding.switchEnable.setChecked(true);
        auto.binding.cbTermsConditions.setChecked(true);
        auto.binding.btnMakePayment.performClick();
        // With no day chosen the screen asks for one in a dialog, and nothing reaches
        // recurring_payments.
        Screens.tap(dialog("Choose date"), "Ok");
        assertTrue(backend.store().list("recurring_payments").isEmpty());
    }

    @Test
    public void residentAcceptsARenewalOfferWithTwoRentableItems() throws Exception {
        ResidentHostActivity host = (ResidentHostActivity) Screens.signIn("resident@example.com", "Resident#2024");
        // Lease renewal is opened from the features tab and shows its offers, among them one for
        // six months.
        assertTrue(Screens.openFeature(host, "Lease renewal"));
        shows(top(), "6 months");
        // Tapping the offer's rent opens its details, which become the features tab's top
        // fragment.
        Screens.tap(top(), "$1975.00");
        Screens.await(() -> HandleBackStack.INSTANCE.getTopFragment(R.id.navigation_features) instanceof RenewalOfferDetailsFragment);
        shows(top(), "Rent: $1975.00");
        Screens.tap(top(), "Rentable items");
        // The rentable items sheet is a dialog found by one of its entries.
        View sheet = dialog("Storage unit S-4, $40 a month");
        Screens.tap(sheet, "Parking space P-15, $75 a month");
        Screens.tap(sheet, "Bike locker B-2, $15 a month");
        // Two of the listed items are tapped before Done closes the sheet.
        Screens.tap(sheet, "Done");
        Screens.tap(top(), "Accept offer");
        // Accepting asks for confirmation in a dialog; the offer is saved only after Confirm.
        Screens.tap(dialog("Accept this renewal offer?"), "Confirm");
        JsonObject[] offer = new JsonObject[1];
        // The lambda stores the looked-up offer in the array so the assertion below can read its
        // other fields once the status is accepted.
        assertTrue(Screens.await(() -> "accepted".equals((offer[0] = backend.store().get("lease_renewal_offers", "65a1f0c2e4b0a1b2c3d4ea52")).get("status").getAsString())));
        // The ids are compared as the JSON text of the array, so both their order and their
        // quoting must match exactly the two chosen items.
        assertEquals("[\"65a1f0c2e4b0a1b2c3d4ea73\",\"65a1f0c2e4b0a1b2c3d4ea75\"]", offer[0].get("rentable_item_ids").toString());
    }
}
