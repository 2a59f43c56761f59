/*
 * Walks a resident through the Pet registration form. The resident opens it from the features tab,
 * is stopped by a missing required date, fills in a text answer, a choice, a date, a photo and a
 * drawn signature, submits, then reopens the form to edit the pet name. open() navigates and waits
 * until the questions and button show, and row() scrolls the question list until a view with a
 * given id is on screen. send() saves and waits until the BackendRule store holds a response whose
 * first answer is the given name and the screen finishes. responses() and answer() read stored
 * form_responses, so the test can check each answer's value fields and that an edit replaces the
 * response.
 */
package com.garlero.riseliving.ui.resident.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.garlero.riseliving.Screens.tap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.forms.formsDetails.FormDetailsActivity;
import com.garlero.riseliving.ui.resident.helper.GettingImagesActivity;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Forms: a resident fills a form from the features tab and submits it, then edits the answer. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    /**
     * The form's title as listed; open() taps it.
     */
    private static final String FORM = "Pet registration";
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The form as a resident opens it: the features tab, Forms, then the form in the list. */
    private static FormDetailsActivity open(FragmentActivity host) throws InterruptedException {
        // Features tab first; if the form is not already visible, the Forms entry is opened to
        // list it.
        host.findViewById(R.id.navigation_features).performClick();
        View root = host.getWindow().getDecorView();
        // Forms is far down the features list: scrolled to as a finger would.
        if (!Screens.visibleTexts(root).contains(FORM)) assertTrue(Screens.openFeature(host, "Forms"));
        tap(root, FORM);
        // The tap starts FormDetailsActivity from the host; follow yields it.
        FormDetailsActivity form = (FormDetailsActivity) Screens.follow(host);
        // The save button and the short-answer field appear only once the form's questions have
        // loaded.
        assertTrue(Screens.await(() -> form.binding.btnSave.getVisibility() == View.VISIBLE && form.findViewById(R.id.etShortQuestion) != null));
        return form;
    }

    private static EditText petName(FormDetailsActivity form) throws InterruptedException {
        return row(form, R.id.etShortQuestion);
    }

    /** The view with this id in the form's questions, scrolled to as a finger would. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T row(FormDetailsActivity form, int id) throws InterruptedException {
        // Only rows near the scroll position exist as views, so each position is scrolled to in
        // turn and the id looked up after layout; the first shown match is returned.
        RecyclerView list = form.binding.rvData;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View view = form.findViewById(id);
            if (view != null && view.isShown()) return (T) view;
        }
        // No position produced a shown view with this id.
        throw new AssertionError("no row with " + form.getResources().getResourceEntryName(id));
    }

    /** Sends the form and waits for the stand-in to hold the answer that ends with this pet name. */
    private void send(FormDetailsActivity form, String petName) throws InterruptedException {
        form.binding.btnSave.performClick();
        // The first answer must hold this pet name, so after an edit the wait ends only once the
        // new name is stored; the message lists the screen texts and the stored responses.
        assertTrue(Screens.visibleTexts(form) + " " + responses(), Screens.await(() -> !responses().isEmpty() && petName.equals(answer(responses().get(0), 0).get("value").getAsString())));
        assertTrue(Screens.await(() -> { // the screen closes a moment after the answer
            // Advances the looper in 100 ms steps so the delayed close can run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return form.isFinishing();
        }));
    }

    private List<JsonObject> responses() {
        return backend.store().list("form_responses");
    }

    /**
     * The first option of the question at this index in the response's questions array, which
     * carries that question's value fields.
     */
    private static JsonObject answer(JsonObject response, int question) {
        return response.getAsJsonArray("questions").get(question).getAsJsonObject().getAsJsonArray("options").get(0).getAsJsonObject();
    }

    @Test
    public void residentFillsAFormIsToldOfAMissingAnswerSubmitsItThenEditsIt() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        FormDetailsActivity form = open(host);
        assertEquals("Submit", form.binding.btnSave.getText().toString());
        petName(form).setText("Rex");
        tap(form.binding.rvData, "Dog");

        // The vaccination date is required: without it nothing is sent.
        form.binding.btnSave.performClick();
        assertTrue(Screens.await(() -> { // the snackbar is shown once laid out, a frame later
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Screens.visibleTexts(form).contains("Please fill in all fields");
        }));
        // Still no stored response: the refused submit sent nothing.
        assertTrue(responses().isEmpty());

        TextView dateField = row(form, R.id.tvDateField);
        dateField.performClick();
        ShadowLooper.idleMainLooper();
        // The date picker is a dialog fragment tagged DateBinder; its Ok keeps the preselected
        // day.
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("DateBinder");
        picker.requireView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        ShadowLooper.idleMainLooper();
        String date = dateField.getText().toString();
        // The field shows the day as four, two and two digits joined by dashes, while the stored
        // value uses slashes with the year last, as checked after sending.
        assertTrue(date, date.matches("\\d{4}-\\d{2}-\\d{2}"));
        // A photo of the vaccination record, picked from the library.
        row(form, R.id.tvAddFile).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag(GettingImagesActivity.class.getName()))
                .requireView().findViewById(R.id.tvSelectFromLibrary).performClick();
        // A real 8 by 8 PNG written to the cache directory, so the form can read and upload the
        // picked file.
        File photo = new File(form.getCacheDir(), "record.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the library picker as if this file were chosen.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(Screens.await(() -> "1 attachment".contentEquals(((TextView) form.findViewById(R.id.tvFileUploadFieldAttachments)).getText())));
        // A signature drawn with a finger on the pad.
        row(form, R.id.tvSignatureField);
        // The row call above only scrolls the signature question on screen, so its Tap to sign
        // text can be tapped.
        tap(form.binding.rvData, "Tap to sign");
        // The signature pad is a dialog fragment tagged PackageSignatureFragment.
        View pad = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("PackageSignatureFragment")).requireView();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // One stroke: ACTION_DOWN is 0, ACTION_UP 1 and ACTION_MOVE 2, so the points are
            // (10,10), (50,30) and (30,20).
            pad.findViewById(R.id.signaturePad).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10 + 20 * action, 10 + 10 * action, 0));
        }
        pad.findViewById(R.id.tvDone).performClick();
        // Done closes the pad, and the form then shows the signature image in its row.
        assertTrue(Screens.await(() -> form.findViewById(R.id.ivSignature) != null && form.findViewById(R.id.ivSignature).isShown()));
        send(form, "Rex");
        JsonObject sent = responses().get(0);
        // Questions by index: 1 holds a boolean, 2 the date with slashes, 3 the attached file and
        // 4 the signature, each file stored under uploads/.
        assertEquals(true, answer(sent, 1).get("boolean_value").getAsBoolean());
        assertTrue(answer(sent, 2).get("datetime_value").getAsString().matches("\\d{2}/\\d{2}/\\d{4}"));
        assertTrue(answer(sent, 3).getAsJsonArray("files").get(0).getAsString().startsWith("uploads/"));
        assertTrue(answer(sent, 4).getAsJsonArray("files").get(0).getAsString().startsWith("uploads/"));

        // Opened again, the form shows the resident's answer to edit.
        FormDetailsActivity edit = open(host);
        // An answered form reopens with Save instead of Submit, and with the stored answers filled
        // in.
        assertEquals("Save", edit.binding.btnSave.getText().toString());
        assertEquals("Rex", petName(edit).getText().toString());
        assertEquals("1 attachment", ((TextView) row(edit, R.id.tvFileUploadFieldAttachments)).getText().toString());
        petName(edit).setText("Rex the Second");
        send(edit, "Rex the Second");
        // Still one response with one file: the edit replaced the answer instead of adding a
        // second response or attachment.
        assertEquals(1, responses().size());
        assertEquals(1, answer(responses().get(0), 3).getAsJsonArray("files").size());
        // Reopened once more, the form shows the edited name.
        assertEquals("Rex the Second", petName(open(host)).getText().toString());
    }
}
