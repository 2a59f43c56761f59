/*
 * Walks a signed-in resident through the Mobile keys screen, finding each lock card by its view
 * holder class and driving it through visible texts and dialog buttons. Tests use BackendRule's
 * store both to set up backend state and to check what the app wrote. For example, they delete a
 * config so the card first offers Retry, then put it back. openMobileKeys grants permissions and
 * enables Bluetooth before opening the feature, and card scrolls the RecyclerView until the wanted
 * holder is bound. dialog waits for a tagged DialogFragment to be showing, and shows polls visible
 * texts while idling the looper.
 */
package com.garlero.riseliving.ui.resident.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.dallanex.kastlesdk.services.network.KSCloudStandIn;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.resident.automation.blubox.holder.BluboxViewHolder;
import com.garlero.riseliving.ui.resident.automation.dallanex.holder.DallanexViewHolder;
import com.garlero.riseliving.ui.resident.automation.salto.holder.SaltoViewHolder;
import com.garlero.riseliving.ui.resident.automation.schlage.holder.SchlageViewHolder;
import com.google.gson.JsonObject;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Harbor View resident's mobile keys: the Salto, Dallanex, Schlage and BluBox cards. */
@RunWith(RobolectricTestRunner.class)
public class MobileKeysTest {
    /**
     * Sign-in email; the Dallanex test also uses it to read back the code KSCloudStandIn sent.
     */
    private static final String EMAIL = "harbor.resident@example.com";

    /**
     * The rule whose store() the tests read and write.
     */
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void saltoRetriesItsSdkKeyThenRegistersOpensTheLockAndRestartScanOpensItAgain() throws Exception {
        // delete returns the removed config so the test can put it back later; until then the card
        // shows Retry.
        JsonObject config = backend.store().delete("salto_configs", "65a1f0c2e4b0a1b2c3d4fe21");
        Activity keys = openMobileKeys();
        View salto = card(keys, SaltoViewHolder.class);
        // The property's key can't be had yet: Retry fetches it again, once it is set up.
        assertTrue(shows(salto, "Retry"));
        backend.store().put("salto_configs", config);
        Screens.tap(salto, "Retry");
        assertTrue(shows(salto, "Register"));
        // tvLogin opens the registration dialog and is clicked by id rather than by its text.
        salto.findViewById(R.id.tvLogin).performClick();

        View form = dialog(keys, "SaltoRegisterDialogFragment");
        ((CheckBox) form.findViewById(R.id.checkBox)).setChecked(true);
        EditText email = form.findViewById(R.id.etEmail);
        // An address with nothing after the @ must be rejected with a field error before the valid
        // one is entered.
        email.setText("lena.ortiz@");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please enter a valid email address", String.valueOf(email.getError()));
        email.setText("lena.ortiz@harborview.example.com");
        form.findViewById(R.id.btnRegister).performClick();
        // Registered, the dialog closes and the card takes its key and opens the lock in range.
        assertTrue(shows(salto, "Lock opened"));
        // Once registration succeeds, the dialog fragment is removed from the fragment manager and
        // the first stored user holds the entered email.
        assertEquals(null, ((FragmentActivity) keys).getSupportFragmentManager().findFragmentByTag("SaltoRegisterDialogFragment"));
        assertEquals("lena.ortiz@harborview.example.com", backend.store().list("salto_users").get(0).get("email").getAsString());
        // Restart scan sends the key again: a second opening is logged.
        Screens.tap(salto, "Restart scan");
        assertTrue(shows(salto, "Lock opened"));
        // Waits for two successful access logs with platform_type 5: one for the first opening and
        // one after Restart scan.
        assertTrue(Screens.await(() -> backend.store().list("access-logs").stream()
                .filter(log -> log.get("platform_type").getAsInt() == 5 && log.get("status").getAsBoolean()).count() == 2));
    }

    @Test
    public void dallanexRefusesAWrongCodeThenRegistersWithTheEmailedOne() throws Exception {
        Activity keys = openMobileKeys();
        View dallanex = card(keys, DallanexViewHolder.class);
        dialog(keys, "DallanexPinVerifyFragment");
        // The first entry is always a six-digit code that differs from the sent one: 000000, or
        // 111111 when the sent code is itself 000000.
        String pin = KSCloudStandIn.sentPin(EMAIL); // the code the resident finds in the email
        enterCode(keys, pin.equals("000000") ? "111111" : "000000");
        // After the wrong code, the card falls back to offering Register.
        assertTrue(shows(dallanex, "Register"));

        Screens.tap(dallanex, "Register");
        enterCode(keys, pin);
        // The phone registers for the resident's cardholder and fetches its readers.
        assertTrue(shows(dallanex, "Key 1"));
        // Registering stores the cardholder id and a reader refresh time above 0.
        assertEquals("HV-1A-2041", KSAppPreference.getPrimaryUserCardHolderId());
        assertTrue(KSAppPreference.getReadersRefreshTime() > 0);
    }

    @Test
    public void schlageRetriesItsSetUpAndEndsInTheSdksFailure() throws Exception {
        JsonObject config = backend.store().delete("schlage_configs", "65a1f0c2e4b0a1b2c3d4fe22");
        Activity keys = openMobileKeys();
        View schlage = card(keys, SchlageViewHolder.class);
        assertTrue(shows(schlage, "Retry"));
        // The failed set-up fetch is reported by toast, and the card shows Retry.
        assertEquals("Schlage is not set up for this property.", ShadowToast.getTextOfLatestToast());
        // Set up now, Retry fetches the set-up and goes on to enrol the phone, which the SDK can't here.
        backend.store().put("schlage_configs", config);
        Screens.tap(schlage, "Retry");
        assertTrue(shows(schlage, "Register"));
        assertEquals("Schlage SDK not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluboxLoginEndsInTheServicesFailure() throws Exception {
        Activity keys = openMobileKeys();
        View blubox = card(keys, BluboxViewHolder.class);
        assertTrue(shows(blubox, "Login"));
        Screens.tap(blubox, "Login");
        // Searches the whole window, since the failure message appears outside the card, which
        // must still offer Login afterwards.
        assertTrue(shows(keys.getWindow().getDecorView(), "The BluBox service cannot be reached."));
        assertTrue(shows(blubox, "Login"));
    }

    /** Signs the Harbor View resident in and opens Mobile keys, with Bluetooth on and location allowed. */
    private static Activity openMobileKeys() throws InterruptedException {
        Activity host = Screens.signIn(EMAIL, "Harbor#2024");
        Screens.online();
        // Location permissions are granted and the Bluetooth adapter is enabled before the feature
        // opens, so they are already in place when the screen starts.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(host.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        assertTrue(Screens.openFeature(host, "Mobile keys"));
        // Returns the activity the feature started.
        return Screens.follow(host);
    }

    /** The card of the given kind, scrolled to. */
    private static View card(Activity keys, Class<?> holder) throws InterruptedException {
        RecyclerView cards = keys.findViewById(R.id.rvData);
        View[] found = new View[1];
        assertTrue(Screens.await(() -> {
            // Scrolls each position into view and idles the looper so RecyclerView binds it,
            // stopping at the first holder of the class. found keeps its value across await's
            // retries, so once it is set, later polls return at once.
            for (int i = 0; found[0] == null && i < cards.getAdapter().getItemCount(); i++) {
                cards.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                RecyclerView.ViewHolder at = cards.findViewHolderForAdapterPosition(i);
                if (holder.isInstance(at)) found[0] = at.itemView;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** The shown dialog fragment's view. */
    private static View dialog(Activity keys, String tag) throws InterruptedException {
        DialogFragment[] shown = new DialogFragment[1];
        // Ready only when the fragment exists, its dialog has been created and the dialog is
        // showing; the assignment inside the condition keeps the latest lookup for the return.
        assertTrue(Screens.await(() -> (shown[0] = (DialogFragment) ((FragmentActivity) keys).getSupportFragmentManager().findFragmentByTag(tag)) != null
                && shown[0].getDialog() != null && shown[0].getDialog().isShowing()));
        return shown[0].requireDialog().getWindow().getDecorView();
    }

    /** Types the code into the Dallanex PIN dialog's boxes. */
    private static void enterCode(Activity keys, String code) throws InterruptedException {
        View pin = dialog(keys, "DallanexPinVerifyFragment");
        ((EditText) ((FrameLayout) pin.findViewById(R.id.otpView)).getChildAt(0)).setText(code);
        ShadowLooper.idleMainLooper();
    }

    /** Whether the view shows a text holding the given one within a while. */
    private static boolean shows(View view, String text) throws InterruptedException {
        return Screens.await(() -> {
            // Idles 100 ms of looper time before each check, so pending UI updates land; matching
            // is by substring, so "Lock opened" also matches a longer status text.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Screens.visibleTexts(view).stream().anyMatch(shown -> shown.contains(text));
        });
    }
}
