/*
 * Runs the resident's work-order screens under Robolectric, against the store held by BackendRule.
 * It opens the list from the features tab, fills in the new-order form and its question rows,
 * checks the order that gets stored, and then works the detail screen: attachments, comments,
 * estimate approval and rating. The screens are fragments on the features tab's back stack, so
 * top() reads the current one instead of following activities. choose and row work the form's
 * widgets as a user would, while question and chosen read the stored order's answers back.
 */
package com.garlero.riseliving.ui.resident.workorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.garlero.riseliving.Screens.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView;
import com.garlero.riseliving.ui.common.workOrderList.WorkOrderListFragment;
import com.garlero.riseliving.ui.resident.helper.GettingImagesActivity;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Work orders as a resident has them: made through the form with its questions, listed, opened, attached to. */
@RunWith(RobolectricTestRunner.class)
public class ResidentWorkOrdersTest {
    /**
     * A new backend for each test instance; orders() and the store writes below go through it.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private static Fragment top() {
        // The fragment currently on top of the features tab's back stack; it changes as screens
        // open and close, so it is read again each time.
        return HandleBackStack.INSTANCE.getTopFragment(R.id.navigation_features);
    }

    /** Picks the item from the field's dropdown once it is offered. */
    private static void choose(AutoCompleteTextView field, String item) throws InterruptedException {
        // Waits until the field's adapter exists and offers the item, since the options load
        // asynchronously.
        assertTrue(item + " offered", Screens.await(() -> {
            if (field.getAdapter() == null) return false;
            for (int i = 0; i < field.getAdapter().getCount(); i++) if (item.equals(field.getAdapter().getItem(i))) return true;
            return false;
        }));
        // A throwaway ListView holds the adapter only so the item-click listener gets an
        // AdapterView parent; the listener is called directly with the position as id.
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        int i = 0;
        while (!item.equals(field.getAdapter().getItem(i))) i++;
        field.getOnItemClickListener().onItemClick(list, null, i, i);
        // Runs the work the selection posted before the next field is used.
        ShadowLooper.idleMainLooper();
    }

    /** The view with this id among the form's question rows, scrolled to as a finger would. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T row(RecyclerView list, int id) {
        // RecyclerView lays out only the visible rows, so each position is scrolled to and laid
        // out before the id is looked for.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View view = list.findViewById(id);
            // isShown skips views that exist but are hidden.
            if (view != null && view.isShown()) return (T) view;
        }
        // Fails with the id's resource name when no row holds it.
        throw new AssertionError("no row with " + list.getResources().getResourceEntryName(id));
    }

    private static JsonObject question(JsonObject order, int index) {
        // The index counts the order's questions as stored, in the form's order.
        return order.getAsJsonArray("custom_work_orders_questions").get(index).getAsJsonObject();
    }

    private static boolean chosen(JsonObject question, String key) {
        for (var option : question.getAsJsonArray("options")) {
            JsonObject o = option.getAsJsonObject();
            // An option counts as chosen only when it carries a true boolean_value; a missing key
            // or missing value gives false.
            if (key.equals(o.get("key").getAsString())) return o.has("boolean_value") && o.get("boolean_value").getAsBoolean();
        }
        return false;
    }

    /** Opens the order from the work-order list; the detail screen is shown once the order arrived. */
    private static View openFromList(String number) throws InterruptedException {
        tap(top().requireView(), number);
        // The detail fragment is pushed first and fills its container later, so both are waited
        // for.
        assertTrue(Screens.await(() -> top() instanceof WorkOrderResidentDetailFragment
                && ((WorkOrderResidentDetailFragment) top()).binding.clContainer.getVisibility() == View.VISIBLE));
        return top().requireView();
    }

    private List<JsonObject> orders() {
        // Stored orders in store order; the tests take index 0 as the seeded order 1001 and index
        // 1 as the one the form creates.
        return backend.store().list("work_orders");
    }

    /** The resident's work-order list, as opened from the features tab. */
    private static FragmentActivity openList() throws InterruptedException {
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        host.findViewById(R.id.navigation_features).performClick();
        View root = host.getWindow().getDecorView();
        // If the Work orders entry is not on screen, the features grid is scrolled to its last
        // item to bring it in.
        if (!Screens.await(() -> Screens.visibleTexts(root).contains("Work orders"))) {
            RecyclerView grid = ((BaseFragmentWithScrollRecyclerView) top()).getRecyclerView();
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        }
        tap(root, "Work orders");
        // The list is ready once the seeded order 1001 is shown.
        assertTrue(Screens.await(() -> Screens.visibleTexts(top().requireView()).contains("ID #1001")));
        return host;
    }

    @Test
    public void residentCreatesWorkOrderAndManagesAttachment() throws Exception {
        FragmentActivity host = openList();

        top().requireView().findViewById(R.id.ivAdd).performClick();
        ShadowLooper.idleMainLooper();
        AddEditNormalWorkOrderFragment form = (AddEditNormalWorkOrderFragment) top();
        choose(form.getBinding().edIssue, "Something is leaking");
        choose(form.getBinding().edProblem, "Plumbing");
        choose(form.getBinding().edLocation, "Kitchen");
        choose(form.getBinding().edUnit, "101");
        // A suite typed rather than picked from the list is refused.
        form.getBinding().edSuit.setText("Suite Z");
        // Lets a second of posted work run so the suite check sets its error.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Select a suite from the list", String.valueOf(form.getBinding().edSuit.getError()));
        form.getBinding().edDescription.setText("The kitchen tap drips");

        RecyclerView questions = form.getBinding().rvQuestions;
        // The form's four question rows arrive asynchronously.
        assertTrue(Screens.await(() -> questions.getAdapter().getItemCount() == 4));
        // Taps Yes, which belongs to the first question (index 0 in the stored order).
        tap(questions, "Yes");
        AutoCompleteTextView time = row(questions, R.id.autocompleteDropdown);
        time.setText("Afternoon");
        EditText notes = row(questions, R.id.etParagraphQuestion);
        notes.setText("The cat hides under the sink");
        form.getBinding().btnSubmit.performClick();
        // Submission is asynchronous; a second stored order means it arrived.
        assertTrue(Screens.await(() -> orders().size() == 2));

        JsonObject made = orders().get(1);
        assertEquals("1002", made.get("ID").getAsString());
        assertEquals("65a1f0c2e4b0a1b2c3d4f702", made.get("issue_id").getAsString());
        assertEquals("65a1f0c2e4b0a1b2c3d4f721", made.get("location_id").getAsString());
        // The refused typed suite leaves suite_id absent or null.
        assertFalse(made.has("suite_id") && !made.get("suite_id").isJsonNull());
        assertTrue(chosen(question(made, 0), "Yes"));
        // The dropdown question is at index 2; its chosen option is flagged by key.
        assertTrue(chosen(question(made, 2), "Afternoon"));
        // A paragraph answer is kept as the value of the question's first option.
        assertEquals("The cat hides under the sink", question(made, 3).getAsJsonArray("options").get(0).getAsJsonObject().get("value").getAsString());

        // Back on the list, the new order is shown and opens with its number, status and description, not yet rated.
        assertTrue(Screens.await(() -> top() instanceof WorkOrderListFragment
                && Screens.visibleTexts(top().requireView()).contains("ID #1002")));
        View detail = openFromList("ID #1002");
        assertTrue(Screens.visibleTexts(detail).containsAll(List.of("1002", "Open", "The kitchen tap drips")));
        assertFalse("the loader is hidden once the order is shown", detail.findViewById(R.id.loader).isShown());
        assertFalse(((WorkOrderResidentDetailFragment) top()).binding.rbWorkOrderRating.isShown());
        assertFalse("no Comment with work-order comments off", ((WorkOrderResidentDetailFragment) top()).binding.tvNewComment.isShown());

        // Two PDFs attached through the app's document picker reach the screen and the stand-in.
        for (int n = 1; n <= 2; n++) {
            // Opens the picker dialog, a child fragment tagged with GettingImagesActivity's class
            // name; its PDF option starts an activity for a result.
            detail.findViewById(R.id.tvUploadAttachment).performClick();
            ShadowLooper.idleMainLooper();
            ((DialogFragment) top().getChildFragmentManager().findFragmentByTag(GettingImagesActivity.class.getName()))
                    .requireView().findViewById(R.id.tvUploadPDF).performClick();
            ShadowLooper.idleMainLooper();
            // A minimal file with a PDF header and end marker, written to the cache directory and
            // handed back as the picker's result.
            File pdf = new File(host.getCacheDir(), "quote" + n + ".pdf");
            try (FileOutputStream out = new FileOutputStream(pdf)) {
                out.write("%PDF-1.4\n%%EOF\n".getBytes());
            }
            shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
            // Copied to a final local so the lambda below can use it.
            int count = n;
            // The upload's answer is waited for, as a user waits for the upload: until it comes the new row has no id.
            WorkOrderResidentDetailFragment screen = (WorkOrderResidentDetailFragment) top();
            // Waits for the label, for the stored count to match the round, and for every listed
            // document to have an id.
            assertTrue(Screens.await(() -> Screens.visibleTexts(detail).contains("Attachment " + count)
                    && orders().get(1).has("documents") && orders().get(1).getAsJsonArray("documents").size() == count
                    && screen.getDocumentsList().stream().allMatch(document -> document.getId() != null)));
        }

        assertFalse("the loader is hidden once the uploads are stored", detail.findViewById(R.id.loader).isShown());

        // The first is deleted at once.
        RecyclerView attachments = detail.findViewById(R.id.rvAttachment);
        // Both uploaded documents must be drawn before the first row's delete is tapped.
        assertTrue(Screens.await(() -> attachments.getChildCount() == 2));
        attachments.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.await(() -> orders().get(1).getAsJsonArray("documents").size() == 1));
        assertFalse(Screens.visibleTexts(detail).contains("Attachment 2"));

        // A photo the server can't take (the order is gone there) stays without an id; a confirmed delete still removes it.
        backend.store().delete("work_orders", orders().get(1).get("_id").getAsString());
        detail.findViewById(R.id.tvUploadAttachment).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) top().getChildFragmentManager().findFragmentByTag(GettingImagesActivity.class.getName()))
                .requireView().findViewById(R.id.tvSelectFromLibrary).performClick();
        ShadowLooper.idleMainLooper();
        File photo = new File(host.getCacheDir(), "leak.png");
        // An 8 by 8 bitmap, saved as PNG, serves as the picked library photo.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        RecyclerView photos = detail.findViewById(R.id.rvPhoto);
        // Waits until the photo row is shown and the server's not-found message is visible.
        assertTrue(Screens.await(() -> photos.getChildCount() == 1 && Screens.visibleTexts(host).contains("The work order was not found.")));
        photos.getChildAt(0).findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The row without an id is gone from the adapter after the confirmation.
        assertEquals(0, photos.getAdapter().getItemCount());
    }

    @Test
    public void residentApprovesEstimateAndRates() throws Exception {
        // The resident's order 1001, completed, with an estimate waiting for an answer.
        JsonObject order = backend.store().get("work_orders", "65a1f0c2e4b0a1b2c3d4e901");
        // Set before the screen loads, so the detail shows a finished order with an unanswered
        // estimate.
        order.addProperty("status", 4);
        order.addProperty("rating", 0);
        JsonObject estimate = new JsonObject();
        estimate.addProperty("_id", "65a1f0c2e4b0a1b2c3d4e951");
        estimate.addProperty("hours", 2);
        estimate.addProperty("cost", 150);
        estimate.addProperty("notes", "Replace the trap under the sink");
        JsonArray estimation = new JsonArray();
        estimation.add(estimate);
        order.add("estimation", estimation);
        // put writes the changed order back, so the screen loads these values.
        backend.store().put("work_orders", order);
        JsonObject property = backend.store().get("properties", "65a1f0c2e4b0a1b2c3d4e501");
        // Turns on work-order comments for the property, which makes Comment appear on the detail.
        property.addProperty("enable_work_order_comments", true);
        backend.store().put("properties", property);

        openList();
        View detail = openFromList("ID #1001");
        WorkOrderResidentDetailFragment screen = (WorkOrderResidentDetailFragment) top();
        assertTrue(Screens.visibleTexts(detail).contains("Replace the trap under the sink"));
        assertTrue(Screens.commentsLoaded(screen));
        // Two comments one after the other through Comment; send shows only once there is text.
        EditText box = detail.findViewById(R.id.etComment);
        View send = detail.findViewById(R.id.ivSend);
        // Each round expects the box open with send hidden after Comment is tapped, so a sent
        // comment leaves no text behind.
        for (String text : List.of("Mornings suit me", "Thanks")) {
            tap(detail, "Comment");
            assertTrue(box.isShown() && !send.isShown());
            box.setText(text);
            assertTrue(send.isShown());
            send.performClick();
            // Waits for a stored comment whose message is this round's text.
            assertTrue(Screens.await(() -> backend.store().list("comments").stream().anyMatch(c -> text.equals(c.get("message").getAsString()))));
        }
        // Taps the Approve text inside the estimate button's view.
        tap(screen.binding.btnApproveWorkOrderEstimate, "Approve");
        assertTrue(Screens.await(() -> Screens.visibleTexts(detail).contains("Approved")));
        // The approval is stored on the estimate as accepted equal to 1.
        assertEquals(1, orders().get(0).getAsJsonArray("estimation").get(0).getAsJsonObject().get("accepted").getAsInt());

        // Stars given one by one on the rating bar; each is sent as the rating.
        RatingBar bar = screen.binding.rbWorkOrderRating;
        for (int i = 1; i <= 4; i++) {
            // Each right key press moves the bar up one step, so after press i the stored rating
            // must equal i, from 1 to 4.
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            int stars = i;
            assertTrue(Screens.await(() -> orders().get(0).get("rating").getAsInt() == stars));
        }
    }
}
