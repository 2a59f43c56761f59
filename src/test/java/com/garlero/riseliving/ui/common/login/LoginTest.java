/*
 * Tests the entry flows from the welcome screen with Robolectric, using Screens helpers and
 * records seeded in BackendRule's store. Sign-in must route a resident through the intro slider
 * and the greeting screen to the resident host, and a staff member straight to the greeting screen
 * and the staff host. The other tests check that sign-up step one lists the properties and then
 * the chosen property's units, that a raised minimum version brings up a sheet that cannot be
 * cancelled, that a renewed push token reaches the server, and that a wrong password keeps the
 * user on the welcome screen with the server's error.
 */
package com.garlero.riseliving.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.network.notifications.FirebaseMessageListenerService;
import com.garlero.riseliving.ui.common.bottomSheet.AppUpgradeBottomSheet;
import com.garlero.riseliving.ui.common.hello.HelloActivity;
import com.garlero.riseliving.ui.common.intro.IntroSliderActivity;
import com.garlero.riseliving.ui.common.signupStepOne.view.SignUpStepOneFragment;
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Sign-in and sign-up from the welcome screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The host that the greeting screen opens after its pause. */
    private static String hostAfterHello(Activity hello) {
        // Fails with the activity's description if the flow did not reach the greeting screen.
        assertTrue(String.valueOf(hello), hello instanceof HelloActivity);
        // Advances the main looper clock by two seconds so the greeting's delayed start runs;
        // without it no next activity is recorded.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(hello).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void residentAndStaffLandOnTheirHosts() throws Exception {
        // Passing null as the third argument means no error text is expected.
        Activity intro = Screens.follow(Screens.logIn("resident@example.com", "Resident#2024", null));
        assertTrue(String.valueOf(intro), intro instanceof IntroSliderActivity);
        ((IntroSliderActivity) intro).binding.tvSkip.performClick();
        assertEquals("com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity", hostAfterHello(Screens.follow(intro)));
        // The staff member gets no intro slider: sign-in leads straight to the greeting screen.
        Activity hello = Screens.follow(Screens.logIn("staff@example.com", "Staff#2024", null));
        assertEquals("com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity", hostAfterHello(hello));
    }

    private static ListAdapter awaitAdapter(AutoCompleteTextView field) throws InterruptedException {
        // Polls up to 300 times at 50 ms, about 15 seconds, while the list loads; returns null if
        // no adapter is set by then.
        for (int i = 0; i < 300 && field.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return field.getAdapter();
    }

    /**
     * Copies the adapter's items in order so they can be compared with a list.
     */
    private static List<Object> items(ListAdapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
        return items;
    }

    @Test
    public void signUpStepOneListsThePropertiesAndThenTheChosenPropertysUnits() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.welcomeActivityBinding.btnSignUp.performClick();
        ShadowLooper.idleMainLooper();
        // Tapping sign up puts step one into the welcome activity's fragmentContainer.
        SignUpStepOneFragment stepOne = (SignUpStepOneFragment) welcome.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        ListAdapter properties = awaitAdapter(stepOne.getBinding().etProperty);
        assertEquals(Arrays.asList("Riverside Lofts", "Harbor View Apartments"), items(properties));

        // A ListView holding the same adapter serves as the parent for the listener; position 1
        // picks the second property, whose units are 1A and 1B.
        ListView list = new ListView(welcome);
        list.setAdapter(properties);
        stepOne.getBinding().etProperty.getOnItemClickListener().onItemClick(list, null, 1, 1);
        assertEquals(Arrays.asList("1A", "1B"), items(awaitAdapter(stepOne.getBinding().etUnitNumber)));
    }

    @Test
    public void aVersionBelowTheMinimumIsAskedToUpdateAfterSignIn() throws Exception {
        // Raising both versions of the first app_versions record to 99.0 puts the installed app
        // below the minimum.
        JsonObject android = backend.store().list("app_versions").get(0);
        android.addProperty("minimum_version", "99.0");
        android.addProperty("latest_version", "99.0");
        backend.store().put("app_versions", android);
        FragmentActivity next = (FragmentActivity) Screens.follow(Screens.logIn("resident@example.com", "Resident#2024", null));
        // The sheet is added asynchronously, so the test waits for it by tag before reading it.
        assertTrue(Screens.await(() -> next.getSupportFragmentManager().findFragmentByTag(AppUpgradeBottomSheet.TAG) != null));
        DialogFragment sheet = (DialogFragment) next.getSupportFragmentManager().findFragmentByTag(AppUpgradeBottomSheet.TAG);
        assertTrue(Screens.visibleTexts(sheet.requireView()).contains("This version of the app is no longer supported. Please update it to go on."));
        // The sheet cannot be cancelled, so the user cannot dismiss it and go on.
        assertFalse(sheet.isCancelable());
    }

    @Test
    public void aRenewedPushTokenIsSentToTheServerWhileSignedIn() throws Exception {
        // Signs in first so the device token can be tied to the signed-in user.
        Screens.signIn("resident@example.com", "Resident#2024");
        Robolectric.setupService(FirebaseMessageListenerService.class).onNewToken("renewed-token");
        // The token is first saved locally; the stored device record must then hold the user id,
        // this device's UUID and the new token.
        assertTrue(Screens.await(() -> "renewed-token".equals(App.dataManager.getFirebaseToken())));
        JsonObject device = backend.store().list("device_tokens").get(0);
        assertEquals(Arrays.asList("65a1f0c2e4b0a1b2c3d4e601", App.dataManager.getDeviceUUID(), "renewed-token"),
                Arrays.asList(device.get("user_id").getAsString(), device.get("uuid").getAsString(), device.get("device_token").getAsString()));
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStays() throws Exception {
        // The third argument is the error text to wait for; the message must show on the welcome
        // screen.
        WelcomeActivity welcome = Screens.logIn("resident@example.com", "wrong", "These credentials do not match our records.");
        assertTrue(Screens.visibleTexts(welcome).toString(), Screens.visibleTexts(welcome).contains("These credentials do not match our records."));
        // No activity was started, so the user stays on the welcome screen.
        assertNull(shadowOf(welcome).peekNextStartedActivity());
    }
}
