package com.garlero.riseliving.ui.resident.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.App;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalListFragment;
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalOfferDetailsFragment;
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity;
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity;
import com.garlero.riseliving.ui.resident.rent.history.HistoryFragment;
import com.garlero.riseliving.ui.resident.rent.ledgers.LedgersFragment;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity;
import com.skydoves.androidveil.VeilRecyclerFrameView;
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

/** Rent and payments for a signed-in resident, on the features tab as the host pushes its screens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** Signs the resident in and pushes the screen onto the features tab, as a feature row does. */
    private static ResidentHostActivity open(Fragment screen) throws InterruptedException {
        ResidentHostActivity host = (ResidentHostActivity) Screens.signIn("resident@example.com", "Resident#2024");
        Bundle args = new Bundle();
        args.putBoolean("isVisibleBottomTabs", false);
        screen.setArguments(args);
        HandleBackStack.INSTANCE.addFragmentAndBackStack(R.id.navigation_features, screen);
        ShadowLooper.idleMainLooper();
        return host;
    }

    /** Signs the resident in and opens Rent payments from the features tab. */
    private static ResidentHostActivity payments() throws InterruptedException {
        ResidentHostActivity host = (ResidentHostActivity) Screens.signIn("resident@example.com", "Resident#2024");
        host.findViewById(R.id.navigation_features).performClick();
        RecyclerView grid = ((VeilRecyclerFrameView) host.findViewById(R.id.veilRecyclerView)).getRecyclerView();
        Screens.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        shows(host, "Rent payments");
        Screens.clickText(host, "Rent payments");
        ShadowLooper.idleMainLooper();
        return host;
    }

    private static void shows(Activity activity, String text) throws InterruptedException {
        Screens.await(() -> Screens.visibleTexts(activity).contains(text));
        assertTrue(Screens.visibleTexts(activity).toString(), Screens.visibleTexts(activity).contains(text));
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView list, String text) throws InterruptedException {
        View[] found = new View[1];
        Screens.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                for (String shown : Screens.visibleTexts(list.getChildAt(i))) if (shown.contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        assertNotNull(text + " not in " + Screens.visibleTexts(list), found[0]);
        return found[0];
    }

    private static void pickDay(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void residentSeesDueBalanceLedgerAndHistoryWithinADateRange() throws Exception {
        ResidentHostActivity host = payments();
        shows(host, "$1250.00");
        HandleBackStack.INSTANCE.addFragmentAndBackStack(R.id.navigation_features, new LedgersFragment());
        shows(host, "Ledger balance as of " + new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date()) + ":\n $1250.00");
        HistoryFragment history = new HistoryFragment();
        HandleBackStack.INSTANCE.addFragmentAndBackStack(R.id.navigation_features, history);
        shows(host, "TXN-1002");
        history.showSearchCriteriaDialog();
        ShadowLooper.idleMainLooper();
        View criteria = host.getSupportFragmentManager().findFragmentByTag("search_criteria_search").requireView();
        criteria.findViewById(R.id.tvStartDate).performClick();
        pickDay(2026, 10, 1);
        criteria.findViewById(R.id.tvEndDate).performClick();
        pickDay(2026, 10, 30);
        criteria.findViewById(R.id.btnSearch).performClick();
        Screens.await(() -> !Screens.visibleTexts(host).contains("TXN-1002"));
        shows(host, "TXN-1001");
        assertFalse(Screens.visibleTexts(host).contains("TXN-1002"));
    }

    @Test
    public void residentSetsADefaultCardAndDeletesABankAccount() throws Exception {
        ResidentHostActivity host = payments();
        Screens.clickText(host, "Manage credit cards");
        Activity cards = Screens.follow(host);
        RecyclerView cardRows = cards.findViewById(R.id.rvData);
        Screens.clickText(row(cardRows, "Visa **** 4242"), "Make default");
        Screens.await(() -> Screens.visibleTexts(cards).contains("Default"));
        assertEquals(Arrays.asList("Visa **** 4242", "Default"), Screens.visibleTexts(row(cardRows, "4242")).subList(2, 4));
        Screens.clickText(host, "Manage bank accounts");
        BankAccountListActivity banks = (BankAccountListActivity) Screens.follow(host);
        Screens.clickText(row(banks.binding.rvData, "Lakeside Credit Union"), "Delete");
        Screens.await(() -> !Screens.visibleTexts(banks.binding.rvData).contains("Lakeside Credit Union"));
        assertEquals(Arrays.asList("First Community Bank", "**** 6789", "verified", "Make default", "Delete"), Screens.visibleTexts(banks.binding.rvData));
    }

    @Test
    public void oneTimeCardPaymentShowsTheFeeAndIsDeclined() throws Exception {
        ResidentHostActivity host = payments();
        shows(host, "$1250.00");
        Screens.clickText(host, "Make payment");
        SpecifyAmountActivity pay = (SpecifyAmountActivity) Screens.follow(host);
        shows(pay, "Outstanding amt $1250.00");
        pay.binding.btnPayViaCard.performClick();
        Activity cards = Screens.follow(pay);
        Screens.clickText(row(cards.findViewById(R.id.rvData), "Visa **** 4242"), "Visa **** 4242");
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        pay.binding.etAmount.setText("1000");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shows(pay, "Charges: $1000.00\nProcessing fee: $29.00\nTotal payment: $1029.00");
        assertFalse(pay.binding.btnMakePayment.isEnabled()); // not before the terms are accepted
        pay.binding.cbTermsConditions.setChecked(true);
        pay.binding.btnMakePayment.performClick();
        shows(pay, "Payments are not available: nothing was charged.");
    }

    @Test
    public void autoPayDetailsAreSavedAndShownAgainOnReopening() throws Exception {
        ResidentHostActivity host = payments();
        shows(host, "$1250.00");
        Screens.await(() -> App.dataManager.getCardPaymentSource() != null); // the payment screen has its payment sources
        host.findViewById(R.id.btnAutoPayment).performClick();
        AutoPaymentActivity auto = (AutoPaymentActivity) Screens.follow(host);
        assertTrue(Screens.await(() -> auto.binding.btnPayCarts.isShown() && !auto.getCardsList().isEmpty()));
        auto.binding.btnPayCarts.performClick();
        assertTrue(Screens.await(() -> { // the cards tab is tapped again while its list is still empty
            if (auto.binding.rvCards.getChildCount() == 0) auto.binding.btnPayCarts.performClick();
            return Screens.clickText(auto.binding.rvCards, "**** 4242");
        }));
        auto.binding.spinerDay.setIndex(3);
        auto.binding.etAmount.setText("900");
        auto.binding.switchEnable.setChecked(true);
        auto.binding.cbTermsConditions.setChecked(true);
        assertTrue(auto.binding.btnMakePayment.isEnabled());
        auto.binding.btnMakePayment.performClick();
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() != null
                && Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Auto payment info saved successfully.")));

        AutoPaymentActivity again = (AutoPaymentActivity) Screens.start(new Intent(host, AutoPaymentActivity.class));
        Screens.await(() -> again.binding.etAmount.getText().toString().equals("900.00"));
        assertEquals("900.00", again.binding.etAmount.getText().toString());
        assertEquals("29", again.binding.spinerDay.getText().toString());
        assertTrue(again.binding.switchEnable.isChecked());
    }

    @Test
    public void leaseRenewalOffersAndOneOffersDetails() throws Exception {
        ResidentHostActivity host = open(new RenewalListFragment());
        shows(host, "1975.00");
        Screens.clickText(host, "1975.00");
        Screens.await(() -> HandleBackStack.INSTANCE.getTopFragment(R.id.navigation_features) instanceof RenewalOfferDetailsFragment);
        shows(host, "Accept offer");
    }
}
