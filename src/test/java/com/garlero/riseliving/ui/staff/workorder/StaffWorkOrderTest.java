package com.garlero.riseliving.ui.staff.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garlero.riseliving.Screens.tap;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView;
import com.garlero.riseliving.ui.common.workOrderList.WorkOrderListFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Work orders as the work-order manager works them: found with the search criteria, started, estimated and completed. */
@RunWith(RobolectricTestRunner.class)
public class StaffWorkOrderTest {
    private static final String ORDER = "65a1f0c2e4b0a1b2c3d4e902";
    @Rule
    public final BackendRule backend = new BackendRule();

    private static Fragment top() {
        return HandleBackStack.INSTANCE.getTopFragment(R.id.navigation_features);
    }

    private int status() {
        return backend.store().get("work_orders", ORDER).get("status").getAsInt();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The host's toolbar action, which saves the screen on top. */
    private static void save(FragmentActivity host) {
        host.findViewById(R.id.tvAction).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void staffWorksTheOrder() throws Exception {
        // A second order of the property, as a resident made it.
        JsonObject order = backend.store().get("work_orders", "65a1f0c2e4b0a1b2c3d4e901");
        order.addProperty("_id", ORDER);
        order.addProperty("ID", "1002");
        backend.store().put("work_orders", order);

        Screens.online();
        FragmentActivity host = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        View root = host.getWindow().getDecorView();
        if (!Screens.await(() -> Screens.visibleTexts(root).contains("Work order manager"))) {
            RecyclerView grid = ((BaseFragmentWithScrollRecyclerView) top()).getRecyclerView();
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        }
        tap(root, "Work order manager");
        assertTrue(Screens.await(() -> top() instanceof WorkOrderListFragment
                && Screens.visibleTexts(top().requireView()).containsAll(java.util.List.of("ID #1001", "ID #1002"))));

        // The search criteria narrow the list to the order's number.
        WorkOrderListFragment list = (WorkOrderListFragment) top();
        list.requireView().findViewById(R.id.ivSearch).performClick();
        ShadowLooper.idleMainLooper();
        View criteria = list.getSearchFragment().requireView();
        ((EditText) criteria.findViewById(R.id.etServiceId)).setText("1002");
        criteria.findViewById(R.id.btnSearch).performClick();
        assertTrue(Screens.await(() -> !Screens.visibleTexts(list.requireView()).contains("ID #1001")));
        assertTrue(Screens.visibleTexts(list.requireView()).contains("ID #1002"));

        tap(list.requireView(), "ID #1002");
        assertTrue(Screens.await(() -> top() instanceof WorkOrderStaffDetailFragment));
        WorkOrderStaffDetailFragment detail = (WorkOrderStaffDetailFragment) top();
        tap(detail.binding.btnStatusAction, "Start");
        assertTrue(Screens.await(() -> status() == 2));

        // The estimate: a labor line and a material, each with its mark-up and tax, and a note.
        detail.requireView().findViewById(R.id.tvEstimateReport).performClick();
        ShadowLooper.idleMainLooper();
        View estimate = top().requireView();
        estimate.findViewById(R.id.tvAddLabor).performClick();
        ShadowLooper.idleMainLooper();
        View labor = top().requireView();
        ((CompoundButton) labor.findViewById(R.id.switchMarkupTaxRate)).setChecked(true);
        ((CompoundButton) labor.findViewById(R.id.switchBasicTax)).setChecked(true);
        AutoCompleteTextView rate = labor.findViewById(R.id.etLaborRate);
        assertTrue(Screens.await(() -> rate.getAdapter() != null && rate.getAdapter().getCount() == 1));
        rate.setText("Plumber");
        ShadowLooper.idleMainLooper();
        ((TextView) labor.findViewById(R.id.actHour)).setText("2");
        ((TextView) labor.findViewById(R.id.actMinute)).setText("0");
        // 2 h at 60 an hour, 10 % mark-up, 8 % tax on cost and mark-up
        assertTrue(Screens.await(() -> text(labor, R.id.tvTotalCost).endsWith("142.56")));
        assertTrue(text(labor, R.id.tvMarkUpTax).endsWith("12.00(10.0%)"));
        assertTrue(text(labor, R.id.tvBasicTask).endsWith("10.56(8.0%)"));
        save(host);

        estimate.findViewById(R.id.tvAddMaterial).performClick();
        ShadowLooper.idleMainLooper();
        View material = top().requireView();
        ((CompoundButton) material.findViewById(R.id.switchMarkupTaxRate)).setChecked(true);
        ((CompoundButton) material.findViewById(R.id.switchBasicTax)).setChecked(true);
        AutoCompleteTextView category = material.findViewById(R.id.etMaterialCategory);
        assertTrue(Screens.await(() -> category.getAdapter() != null && category.getAdapter().getCount() == 1));
        category.setText("Pipes");
        ShadowLooper.idleMainLooper();
        ((TextView) material.findViewById(R.id.etMaterial)).setText("Copper pipe 1/2 in");
        ShadowLooper.idleMainLooper();
        ((TextView) material.findViewById(R.id.etQuantity)).setText("4");
        // 4 at 12.50, the same mark-up and tax
        assertTrue(Screens.await(() -> text(material, R.id.tvTotalCost).endsWith("59.40")));
        assertTrue(text(material, R.id.tvMarkUpTax).endsWith("5.00(10.0%)"));
        assertTrue(text(material, R.id.tvBasicTask).endsWith("4.40(8.0%)"));
        save(host);

        ((TextView) estimate.findViewById(R.id.etNotes)).setText("Replace the trap under the sink");
        save(host);
        assertTrue(Screens.await(() -> backend.store().get("work_orders", ORDER).getAsJsonArray("estimation").size() == 1));
        JsonObject sent = backend.store().get("work_orders", ORDER).getAsJsonArray("estimation").get(0).getAsJsonObject();
        assertEquals(201.96, sent.get("cost").getAsDouble(), 0.01);
        assertEquals("Replace the trap under the sink", sent.get("notes").getAsString());
        assertEquals(1, sent.getAsJsonArray("labors").size());
        assertEquals(1, sent.getAsJsonArray("materials").size());

        // Back on the order once it is loaded again with its estimate.
        assertTrue(Screens.await(() -> top() == detail && detail.getWorkOrderItemData().getEstimation() != null
                && detail.getWorkOrderItemData().getEstimation().size() == 1));
        tap(detail.binding.btnStatusAction, "Complete");
        assertTrue(Screens.await(() -> status() == 4));
        assertTrue(Screens.await(() -> detail.binding.btnStatusAction.getVisibility() == View.GONE));
    }
}
