/*
 * Drives the staff work-order screens under Robolectric against the fake backend in BackendRule.
 * Each test signs a staff member in and reaches the work-order list through openManager. It then
 * taps through the screens with the shared helpers. Each result is checked twice: in the backend's
 * store, for what the app sent, and in the visible texts, for what it shows. Screens change
 * asynchronously, so every step that opens or saves a screen is followed by a ShadowLooper idle or
 * a Screens.await poll. The helpers find the current screen through top().
 */
package com.garlero.riseliving.ui.staff.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garlero.riseliving.Screens.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.App;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategory;
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView;
import com.garlero.riseliving.ui.common.workOrderList.WorkOrderListFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment;
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Work orders as the work-order manager works them: found with the search criteria, started, estimated, completed,
 * reported and closed, and added for a resident.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffWorkOrderTest {
    /**
     * FIRST is the stored id of order 1001; ORDER is the id that secondOrder gives its copy,
     * numbered 1002.
     */
    private static final String FIRST = "65a1f0c2e4b0a1b2c3d4e901", ORDER = "65a1f0c2e4b0a1b2c3d4e902";
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Every await polls this, because taps push fragments onto the features tab's back stack
     * asynchronously; the result is only current once the poll succeeds.
     */
    private static Fragment top() {
        return HandleBackStack.INSTANCE.getTopFragment(R.id.navigation_features);
    }

    private int status() {
        // Reads the status from the backend store, not the screen, so an assertion on it checks
        // what the app actually sent.
        return backend.store().get("work_orders", ORDER).get("status").getAsInt();
    }

    /** A second order of the property, as a resident made it (1002, a copy of 1001). */
    private JsonObject secondOrder() {
        // Starts from order 1001's stored fields and changes only _id and ID; callers put it back,
        // after which the list shows both 1001 and 1002.
        JsonObject order = backend.store().get("work_orders", FIRST);
        order.addProperty("_id", ORDER);
        order.addProperty("ID", "1002");
        return order;
    }

    /** Signs the staff member in and opens the work-order manager's list once it shows these orders. */
    private static WorkOrderListFragment openManager(String... numbers) throws InterruptedException {
        Screens.online();
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        View root = host.getWindow().getDecorView();
        // The tile can lie below the home grid's visible rows; if it doesn't show within the wait,
        // scrolling to the last item brings it in before the tap.
        if (!Screens.await(() -> Screens.visibleTexts(root).contains("Work order manager"))) {
            RecyclerView grid = ((BaseFragmentWithScrollRecyclerView) top()).getRecyclerView();
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        }
        tap(root, "Work order manager");
        // Waits for both the list fragment and every given number, so later taps on a row find it.
        assertTrue(Screens.await(() -> top() instanceof WorkOrderListFragment
                && Screens.visibleTexts(top().requireView()).containsAll(List.of(numbers))));
        return (WorkOrderListFragment) top();
    }

    /** Opens the order with this number from the list and starts it with the detail's status button. */
    private static WorkOrderStaffDetailFragment startOrder(WorkOrderListFragment list, String number) throws InterruptedException {
        tap(list.requireView(), number);
        assertTrue(Screens.await(() -> top() instanceof WorkOrderStaffDetailFragment));
        WorkOrderStaffDetailFragment detail = (WorkOrderStaffDetailFragment) top();
        // Start is the detail's status action; the label turning to Complete is the sign that the
        // start round-trip finished.
        tap(detail.binding.btnStatusAction, "Start");
        assertTrue(Screens.await(() -> "Complete".contentEquals(detail.binding.btnStatusAction.getText())));
        return detail;
    }

    /** Fills the labor form with the property's one rate, "Plumber", for 2 h 0 min. */
    private static void plumberForTwoHours(View labor) throws InterruptedException {
        AutoCompleteTextView rate = labor.findViewById(R.id.etLaborRate);
        // The rate list loads asynchronously; setting the text before the adapter holds its one
        // rate would pick nothing.
        assertTrue(Screens.await(() -> rate.getAdapter() != null && rate.getAdapter().getCount() == 1));
        rate.setText("Plumber");
        // Lets the rate's selection take effect before the time is entered, so the total is
        // computed from both.
        ShadowLooper.idleMainLooper();
        ((TextView) labor.findViewById(R.id.actHour)).setText("2");
        ((TextView) labor.findViewById(R.id.actMinute)).setText("0");
    }

    /** The staff member signs out; the resident signs in, opens their work order from the features tab and sees what its detail shows. */
    private static List<String> residentSees(Activity staff, String number) throws InterruptedException {
        // Only one user is signed in at a time, so the staff member is signed out before the
        // resident signs in.
        Screens.signOut(staff);
        Activity host = Screens.signIn("resident@example.com", "Resident#2024");
        assertTrue(Screens.openFeature(host, "Work orders"));
        tap(top().requireView(), number);
        // The container turns visible only once the detail has loaded the order, so the texts
        // returned are the loaded ones.
        assertTrue(Screens.await(() -> top() instanceof WorkOrderResidentDetailFragment
                && ((WorkOrderResidentDetailFragment) top()).binding.clContainer.getVisibility() == View.VISIBLE));
        return Screens.visibleTexts(top().requireView());
    }

    /** In the picker screen the list started, taps the row and then the confirm button, and hands the result back. */
    private static void pick(FragmentActivity host, String row, int confirm) throws InterruptedException {
        // Takes the intent of the picker the host started; it is needed again to route the
        // picker's result back.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity picker = Screens.follow(host);
        tap(picker.getWindow().getDecorView(), row);
        picker.findViewById(confirm).performClick();
        // Robolectric doesn't return results by itself; this hands the picker's result code and
        // intent to the host, and the idle lets the host react and start the next step.
        shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Fills the material form with 4 of the category's material, once its categories are offered. */
    private static void four(View material, String kind, String name) throws InterruptedException {
        AutoCompleteTextView category = material.findViewById(R.id.etMaterialCategory);
        // Two entries mean the categories have loaded; the material list depends on the chosen
        // category.
        assertTrue(Screens.await(() -> category.getAdapter() != null && category.getAdapter().getCount() == 2));
        category.setText(kind);
        // Each idle lets the previous choice take effect, so the material list matches the
        // category and the quantity prices the chosen material.
        ShadowLooper.idleMainLooper();
        ((TextView) material.findViewById(R.id.etMaterial)).setText(name);
        ShadowLooper.idleMainLooper();
        ((TextView) material.findViewById(R.id.etQuantity)).setText("4");
    }

    /** The host's toolbar action, which saves the screen on top. */
    private static void save(FragmentActivity host) {
        // Saving closes the form; the idle lets the screen below come back before the caller
        // touches it.
        host.findViewById(R.id.tvAction).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void staffWorksTheOrder() throws Exception {
        // Adds the copy numbered 1002, so the search has two orders to narrow down.
        backend.store().put("work_orders", secondOrder());
        WorkOrderListFragment list = openManager("ID #1001", "ID #1002");
        FragmentActivity host = list.requireActivity();

        // The search criteria narrow the list to the order's number.
        list.requireView().findViewById(R.id.ivSearch).performClick();
        ShadowLooper.idleMainLooper();
        View criteria = list.getSearchFragment().requireView();
        ((EditText) criteria.findViewById(R.id.etServiceId)).setText("1002");
        criteria.findViewById(R.id.btnSearch).performClick();
        // Waiting for 1001 to disappear shows that the filter has been applied; 1002 must still be
        // listed.
        assertTrue(Screens.await(() -> !Screens.visibleTexts(list.requireView()).contains("ID #1001")));
        assertTrue(Screens.visibleTexts(list.requireView()).contains("ID #1002"));

        tap(list.requireView(), "ID #1002");
        assertTrue(Screens.await(() -> top() instanceof WorkOrderStaffDetailFragment));
        WorkOrderStaffDetailFragment detail = (WorkOrderStaffDetailFragment) top();
        tap(detail.binding.btnStatusAction, "Start");
        // Checks the store rather than the label: Start must write status 2 for ORDER.
        assertTrue(Screens.await(() -> status() == 2));

        // The estimate: a labor line and a material, each with its mark-up and tax, and a note.
        detail.requireView().findViewById(R.id.tvEstimateReport).performClick();
        ShadowLooper.idleMainLooper();
        View estimate = top().requireView();
        // Opens the labor form on top of the estimate.
        estimate.findViewById(R.id.tvAddLabor).performClick();
        ShadowLooper.idleMainLooper();
        View labor = top().requireView();
        ((CompoundButton) labor.findViewById(R.id.switchMarkupTaxRate)).setChecked(true);
        ((CompoundButton) labor.findViewById(R.id.switchBasicTax)).setChecked(true);
        plumberForTwoHours(labor);
        // 2 h at 60 an hour, 10 % mark-up, 8 % tax on cost and mark-up
        assertTrue(Screens.await(() -> text(labor, R.id.tvTotalCost).endsWith("142.56")));
        // The mark-up is 10 % of the 120.00 cost, and the tax is 8 % of 120.00 + 12.00 = 132.00.
        assertTrue(text(labor, R.id.tvMarkUpTax).endsWith("12.00(10.0%)"));
        assertTrue(text(labor, R.id.tvBasicTask).endsWith("10.56(8.0%)"));
        // Saving the line returns to the estimate screen captured above.
        save(host);

        // A material with its mark-up, its tax switched off.
        estimate.findViewById(R.id.tvAddMaterial).performClick();
        ShadowLooper.idleMainLooper();
        View material = top().requireView();
        ((CompoundButton) material.findViewById(R.id.switchMarkupTaxRate)).setChecked(true);
        ((CompoundButton) material.findViewById(R.id.switchBasicTax)).setChecked(true);
        ((CompoundButton) material.findViewById(R.id.switchBasicTax)).setChecked(false);
        four(material, "Pipes", "Copper pipe 1/2 in");
        // 4 at 12.50 and the same mark-up, no tax
        assertTrue(Screens.await(() -> text(material, R.id.tvTotalCost).endsWith("55.00")));
        assertTrue(text(material, R.id.tvMarkUpTax).endsWith("5.00(10.0%)"));
        assertTrue(text(material, R.id.tvBasicTask).endsWith("0"));
        save(host);

        ((TextView) estimate.findViewById(R.id.etNotes)).setText("Replace the trap under the sink");
        // Saving the estimate with its note sends it to the backend.
        save(host);
        assertTrue(Screens.await(() -> backend.store().get("work_orders", ORDER).getAsJsonArray("estimation").size() == 1));
        JsonObject sent = backend.store().get("work_orders", ORDER).getAsJsonArray("estimation").get(0).getAsJsonObject();
        // The sum of the two lines: 142.56 + 55.00 = 197.56, within a cent.
        assertEquals(197.56, sent.get("cost").getAsDouble(), 0.01);
        assertEquals("Replace the trap under the sink", sent.get("notes").getAsString());
        assertEquals(1, sent.getAsJsonArray("labors").size());
        // The material's tax switch was off, so its stored tax amount must be 0.
        assertEquals(0, sent.getAsJsonArray("materials").get(0).getAsJsonObject().get("basic_tax_amount").getAsDouble(), 0);

        // Back on the order once it is loaded again with its estimate.
        assertTrue(Screens.await(() -> top() == detail && detail.getWorkOrderItemData().getEstimation() != null
                && detail.getWorkOrderItemData().getEstimation().size() == 1));

        // A change to the notes keeps the lines already written.
        detail.requireView().findViewById(R.id.tvEstimateReport).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) top().requireView().findViewById(R.id.etNotes)).setText("Replace the trap and the seal");
        save(host);
        assertTrue(Screens.await(() -> top() == detail && estimate().get("notes").getAsString().equals("Replace the trap and the seal")));
        // Editing the notes must not drop or duplicate the stored labor and material lines, nor
        // change the cost.
        assertEquals(1, estimate().getAsJsonArray("labors").size());
        assertEquals(1, estimate().getAsJsonArray("materials").size());
        assertEquals(197.56, estimate().get("cost").getAsDouble(), 0.01);
        // After Complete, the store holds status 4 and the next action offered is Close order.
        tap(detail.binding.btnStatusAction, "Complete");
        assertTrue(Screens.await(() -> status() == 4));
        assertTrue(Screens.await(() -> "Close order".contentEquals(detail.binding.btnStatusAction.getText())));
    }

    private JsonObject estimate() {
        // Reads the first estimate of ORDER from the store, so each call sees the latest saved
        // version.
        return backend.store().get("work_orders", ORDER).getAsJsonArray("estimation").get(0).getAsJsonObject();
    }

    @Test
    public void aUnitsOwnLaborRateIsTheOneCharged() throws Exception {
        // A unit-specific labor rate of 75 stored for the plumber's rate id.
        JsonObject own = new JsonObject();
        own.addProperty("labor_rate_id", "65a1f0c2e4b0a1b2c3d4e931");
        own.addProperty("unit_id", "65a1f0c2e4b0a1b2c3d4e511");
        own.addProperty("rate", 75);
        backend.store().put("labor_unit_rates", own);
        View labor = plumberForTwoHoursOnTheEstimate();
        // 75 × 2 h = 150.00, not the 120.00 the property rate gives; the message shows the actual
        // total on failure.
        assertTrue(text(labor, R.id.tvTotalCost), Screens.await(() -> text(labor, R.id.tvTotalCost).endsWith("150.00")));
    }

    /** Starts order 1001 and fills a new estimate labor line with the plumber for 2 h; returns the line's screen. */
    private static View plumberForTwoHoursOnTheEstimate() throws InterruptedException {
        // The order has to be started before the estimate is used here, so the helper starts it
        // first.
        WorkOrderStaffDetailFragment detail = startOrder(openManager("ID #1001"), "ID #1001");
        detail.requireView().findViewById(R.id.tvEstimateReport).performClick();
        ShadowLooper.idleMainLooper();
        // Adds a labor line without any switches, so the total is rate × time alone.
        top().requireView().findViewById(R.id.tvAddLabor).performClick();
        ShadowLooper.idleMainLooper();
        View labor = top().requireView();
        plumberForTwoHours(labor);
        return labor;
    }

    /** Starts a new order from the manager's list and picks Riverside Lofts and its unit 201; the resident picker comes next. */
    private static FragmentActivity untilTheResidentPicker() throws InterruptedException {
        WorkOrderListFragment list = openManager("ID #1001");
        FragmentActivity host = list.requireActivity();
        // The add button starts the property picker; the property is confirmed with Next, and the
        // unit with Done.
        list.requireView().findViewById(R.id.ivAdd).performClick();
        pick(host, "Riverside Lofts", R.id.btnNext);
        pick(host, "201", R.id.btnDone);
        // At this point the host has started the resident picker, but it is not followed yet.
        return host;
    }

    @Test
    public void theResidentPickerReportsAListItCannotLoad() throws Exception {
        FragmentActivity host = untilTheResidentPicker();
        // Points the client at a closed local port before the resident picker opens, so its list
        // request fails to connect.
        App.dataManager.setBaseUrl("http://localhost:1/");
        Activity residents = Screens.follow(host);
        // The expected text is the app's own no-connection message from resources.
        String noConnection = residents.getString(R.string.network_error_no_connection);
        assertTrue(Screens.await(() -> Screens.visibleTexts(residents).contains(noConnection)));
    }

    @Test
    public void theLaborTotalFollowsItsSwitchesTurnedOnAfterTheRateAndTime() throws Exception {
        View labor = plumberForTwoHoursOnTheEstimate();
        // With both switches off, the total is 2 h × 60 = 120.00.
        assertTrue(Screens.await(() -> text(labor, R.id.tvTotalCost).endsWith("120.00")));
        // 10 % mark-up, then 8 % tax on cost and mark-up
        ((CompoundButton) labor.findViewById(R.id.switchMarkupTaxRate)).setChecked(true);
        // Turning on only the mark-up gives 120.00 + 12.00.
        assertTrue(text(labor, R.id.tvTotalCost), Screens.await(() -> text(labor, R.id.tvTotalCost).endsWith("132.00")));
        ((CompoundButton) labor.findViewById(R.id.switchBasicTax)).setChecked(true);
        // The tax is then added on 132.00: 8 % of it is 10.56, so the total is 142.56.
        assertTrue(text(labor, R.id.tvTotalCost), Screens.await(() -> text(labor, R.id.tvTotalCost).endsWith("142.56")));
    }

    @Test
    public void staffAddsAMaterialToTheOrderBackShowsItsNewAmountAndMaterialsReopenedShowItsName() throws Exception {
        WorkOrderListFragment list = openManager("ID #1001");
        WorkOrderStaffDetailFragment detail = startOrder(list, "ID #1001");

        // Opens the order's materials list; its view is kept to check that the same screen comes
        // back after each save.
        tap(detail.binding.btnMaterials, "Materials");
        View materials = top().requireView();
        tap(materials, "Add material");
        View material = top().requireView();
        four(material, "Pipes", "Copper pipe 1/2 in");
        ((CompoundButton) material.findViewById(R.id.switchBillable)).setChecked(true);
        save(list.requireActivity());
        // Waits until the materials list is on top again and shows the new material's name.
        assertTrue(Screens.await(() -> top().getView() == materials && Screens.visibleTexts(materials).contains("Copper pipe 1/2 in")));
        // One from another category, on the same visit: both rows keep their names.
        tap(materials, "Add material");
        // A material from the other category; the list must still name both rows.
        four(top().requireView(), "Fittings", "Brass elbow 1/2 in");
        save(list.requireActivity());
        assertTrue(Screens.await(() -> top().getView() == materials && Screens.visibleTexts(materials).containsAll(List.of("Copper pipe 1/2 in", "Brass elbow 1/2 in"))));

        // Back on the order, which is loaded again with the material's amount.
        float due = backend.store().get("work_orders", FIRST).get("amount_due").getAsFloat();
        assertTrue(due > 0);
        // Going back reloads the detail, whose amount is expected to end with the stored value to
        // two decimals.
        list.requireActivity().onBackPressed();
        assertTrue(Screens.await(() -> top() == detail && text(detail.requireView(), R.id.tvAmountDue).endsWith(String.format("%.2f", due))));
        tap(detail.binding.btnMaterials, "Materials");
        View reopened = top().requireView();
        // Reopening the materials list must still show the saved name.
        assertTrue(Screens.await(() -> Screens.visibleTexts(reopened).contains("Copper pipe 1/2 in")));
    }

    @Test
    public void staffWritesThePaymentReportThenClosesTheOrderWithANote() throws Exception {
        // Stores order 1001 as status 4 with 150 due before the list loads, so the detail offers
        // the payment report and Close order.
        JsonObject completed = backend.store().get("work_orders", FIRST);
        completed.addProperty("status", 4);
        completed.addProperty("amount_due", 150);
        backend.store().put("work_orders", completed);
        WorkOrderListFragment list = openManager("ID #1001");
        tap(list.requireView(), "ID #1001");
        assertTrue(Screens.await(() -> top() instanceof WorkOrderStaffDetailFragment));
        WorkOrderStaffDetailFragment detail = (WorkOrderStaffDetailFragment) top();

        tap(detail.binding.btnPaymentReport, "Payment report");
        View report = top().requireView();
        ((TextView) report.findViewById(R.id.etAmountPaid)).setText("150");
        // Saving the report returns to the detail and writes amount_paid, which must equal the 150
        // entered.
        report.findViewById(R.id.btnSaveWorkOrderInfo).performClick();
        assertTrue(Screens.await(() -> top() == detail && backend.store().get("work_orders", FIRST).has("amount_paid")));
        assertEquals(150, backend.store().get("work_orders", FIRST).get("amount_paid").getAsDouble(), 0);

        // Closing without a note is refused with its message; with one, the order is closed.
        tap(detail.binding.btnStatusAction, "Close order");
        View close = top().requireView();
        // Saving without a note must show the close-notes message in a dialog; the dialog is
        // dismissed before the note is filled.
        close.findViewById(R.id.btnSaveWorkOrderInfo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(detail.getString(R.string.workorder_close_notes_msg)));
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) close.findViewById(R.id.etPaymentReportNotes)).setText("The trap was replaced");
        close.findViewById(R.id.btnSaveWorkOrderInfo).performClick();
        // With a note, the store holds status 3 and the note as closure_note.
        assertTrue(Screens.await(() -> backend.store().get("work_orders", FIRST).get("status").getAsInt() == 3));
        assertEquals("The trap was replaced", backend.store().get("work_orders", FIRST).get("closure_note").getAsString());
        // Once closed, the detail hides its status action.
        assertTrue(Screens.await(() -> top() == detail && detail.binding.btnStatusAction.getVisibility() == View.GONE));

        // The resident's view of the same order must show the closed label.
        assertTrue(residentSees(list.requireActivity(), "ID #1001").contains(detail.getString(R.string.common_closed)));
    }

    @Test
    public void staffAddsAnOrderForAResidentWithTwoExtraAddresses() throws Exception {
        FragmentActivity host = untilTheResidentPicker();
        // The third pick chooses the resident, which opens the add form.
        pick(host, "Tom Becker", R.id.btnNext);
        assertTrue(Screens.await(() -> top() instanceof AddEditNormalWorkOrderFragment));

        AddEditNormalWorkOrderFragment form = (AddEditNormalWorkOrderFragment) top();
        form.getBinding().edDescription.setText("The hallway light flickers");
        // Turning the switch on enables the extra address rows.
        form.getBinding().swAdditionalNotify.setChecked(true);
        RecyclerView addresses = form.getBinding().rvAdditionalNotify;
        for (String address : List.of("owner@example.com", "agent@example.com")) {
            form.getBinding().ivAddField.performClick();
            // The idle creates the new row, so the last child is the one just added.
            ShadowLooper.idleMainLooper();
            ((TextView) addresses.getChildAt(addresses.getChildCount() - 1).findViewById(R.id.editText)).setText(address);
        }
        form.getBinding().btnSubmit.performClick();
        // Submitting stores a second order and returns to the list.
        assertTrue(Screens.await(() -> backend.store().list("work_orders").size() == 2 && top() instanceof WorkOrderListFragment));

        // The new order is the second one in the store; its property, unit and resident ids come
        // from the three picks.
        JsonObject made = backend.store().list("work_orders").get(1);
        assertEquals("65a1f0c2e4b0a1b2c3d4e501", made.get("property_id").getAsString());
        assertEquals("65a1f0c2e4b0a1b2c3d4e513", made.get("units_id").getAsString());
        assertEquals("65a1f0c2e4b0a1b2c3d4e602", made.get("resident_id").getAsString());
        JsonArray emails = made.getAsJsonArray("addition_notify_emails");
        // The addresses are stored in the order they were entered.
        assertEquals(List.of("owner@example.com", "agent@example.com"), List.of(emails.get(0).getAsString(), emails.get(1).getAsString()));

        Screens.signOut(host);
        // Another resident of the unit signs in and must find the new order, listed as ID #1002.
        Activity neighbor = Screens.signIn("second.resident@example.com", "Neighbor#2024");
        assertTrue(Screens.openFeature(neighbor, "Work orders"));
        assertTrue(Screens.await(() -> Screens.visibleTexts(top().requireView()).contains("ID #1002")));
    }

    /** Picks the category from the search criteria's category field once it is offered, as its dropdown does. */
    private static void chooseCategory(AutoCompleteTextView field, String name) throws InterruptedException {
        // Two entries mean the categories have loaded.
        assertTrue(Screens.await(() -> field.getAdapter() != null && field.getAdapter().getCount() == 2));
        int i = 0;
        while (!name.equals(((WorkOrderCategory) field.getAdapter().getItem(i)).getTextName())) i++;
        // Passing false sets the text without filtering, so no dropdown pops up.
        field.setText(name, false);
        ListView rows = new ListView(field.getContext());
        rows.setAdapter(field.getAdapter());
        // A ListView holding the same adapter stands in for the dropdown, and calling the listener
        // with the row's position selects the category as a tap on that row would.
        field.getOnItemClickListener().onItemClick(rows, null, i, i);
    }

    @Test
    public void staffFiltersTheListByCategoryAndByApprovalStatus() throws Exception {
        JsonObject electrical = secondOrder();
        // Gives the copy a second category, Electrical, and approval status 1, so each filter
        // excludes a different order.
        electrical.getAsJsonObject("work_order_category").addProperty("_id", "65a1f0c2e4b0a1b2c3d4e922");
        electrical.getAsJsonObject("work_order_category").addProperty("text_name", "Electrical");
        electrical.addProperty("approval_status", 1);
        backend.store().put("work_orders", electrical);
        WorkOrderListFragment list = openManager("ID #1001", "ID #1002");
        // The search offers the categories the list has loaded by then.
        assertTrue(Screens.await(() -> list.getSearchFragment().getCategoryList().size() == 2));
        list.requireView().findViewById(R.id.ivSearch).performClick();
        ShadowLooper.idleMainLooper();
        View criteria = list.getSearchFragment().requireView();
        chooseCategory(criteria.findViewById(R.id.edWOCategory), "Electrical");
        criteria.findViewById(R.id.btnSearch).performClick();
        // Filtering by Electrical leaves only 1002.
        assertTrue(Screens.await(() -> !Screens.visibleTexts(list.requireView()).contains("ID #1001")));
        assertTrue(Screens.visibleTexts(list.requireView()).contains("ID #1002"));

        // Reset, then only the approved orders.
        list.requireView().findViewById(R.id.ivSearch).performClick();
        ShadowLooper.idleMainLooper();
        View again = list.getSearchFragment().requireView();
        // Reset clears the category first; otherwise both filters would apply at once.
        again.findViewById(R.id.btnReset).performClick();
        again.findViewById(R.id.tvApprovalStatuses).performClick();
        ShadowLooper.idleMainLooper();
        // The approval statuses open in a MaterialDialog; Approved is ticked and confirmed with
        // its positive button.
        MaterialDialog statuses = (MaterialDialog) ShadowDialog.getLatestDialog();
        tap(statuses.getView(), "Approved");
        DialogActionExtKt.getActionButton(statuses, WhichButton.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Approved", ((TextView) again.findViewById(R.id.tvApprovalStatuses)).getText().toString());
        again.findViewById(R.id.btnSearch).performClick();
        // Under Approved, 1002 with approval_status 1 drops out and 1001 stays.
        assertTrue(Screens.await(() -> !Screens.visibleTexts(list.requireView()).contains("ID #1002")));
        assertTrue(Screens.visibleTexts(list.requireView()).contains("ID #1001"));
    }
}
