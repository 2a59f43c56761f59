/*
 * Drives a signed-in resident's profile screen end to end under Robolectric against a BackendRule
 * fake backend: editing the name, switching the language, saving a settings switch, finding a
 * support option and signing out. The setUp method signs in and opens the profile before every
 * test, so each test starts on UserProfileFragment. The top helper reads the screen on top of the
 * active tab through HandleBackStack, and chooseOption builds on it to tap a row of the profile's
 * option list. Results are checked on the screen, in App.dataManager or in the backend store.
 */
package com.garlero.riseliving.ui.common.userProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.App;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.common.change_language.ChangeLanguageFragment;
import com.garlero.riseliving.ui.common.editProfile.EditProfileFragment;
import com.garlero.riseliving.ui.common.launch.LaunchActivity;
import com.garlero.riseliving.ui.common.settings.SettingsFragment;
import com.garlero.riseliving.ui.common.support.SupportFragment;
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

/** The profile, its edit screen, the language setting and signing out, for a signed-in resident. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSettingsTest {
    /**
     * A fresh fake backend for each test; its store is read back to check what the app saved.
     */
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * Set in setUp and replaced in the edited-name test when the app is launched again, so later
     * steps act on the new host.
     */
    private ResidentHostActivity host;

    @Before
    public void setUp() throws Exception {
        // The resident account signs in to a ResidentHostActivity, which this cast requires.
        host = (ResidentHostActivity) Screens.signIn("resident@example.com", "Resident#2024");
        // Tapping the header avatar opens the profile, which counts as open once "Settings" is
        // shown.
        host.getBinding().layoutAppHeader.ivProfile.performClick();
        Screens.await(() -> Screens.visibleTexts(host).contains("Settings"));
    }

    /** The screen on top of the active tab, once it is of the given type. */
    private static <T extends Fragment> T top(Class<T> type) throws InterruptedException {
        HandleBackStack tabs = HandleBackStack.INSTANCE;
        // The wait only checks the type; the fragment is looked up again below because the
        // lambda's result is not kept.
        Screens.await(() -> type.isInstance(tabs.getTopFragment(tabs.getActiveMenu())));
        return type.cast(tabs.getTopFragment(tabs.getActiveMenu()));
    }

    private static void chooseOption(String option) throws InterruptedException {
        RecyclerView options = top(UserProfileFragment.class).binding.rvUserProfileOptions;
        // Every row is visited in turn because a row off screen has no view holder to read or
        // click.
        for (int position = 0; position < options.getAdapter().getItemCount(); position++) {
            options.scrollToPosition(position);
            // Lets the scroll lay out the row, so the lookup below can find it.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            RecyclerView.ViewHolder row = options.findViewHolderForAdapterPosition(position);
            // The holder is null for a row that is not laid out yet. If no row matches, the loop
            // ends without a click and the caller's next wait fails.
            if (row != null && Screens.visibleTexts(row.itemView).contains(option)) {
                row.itemView.performClick();
                return;
            }
        }
    }

    @Test
    public void anEditedNameIsShownAgainAfterANewStart() throws Exception {
        // The visible texts are the failure message, so a miss shows what was on screen.
        assertTrue(Screens.visibleTexts(host).toString(), Screens.visibleTexts(host).contains("Maya Lopez"));
        top(UserProfileFragment.class).binding.tvEditProfile.performClick();
        EditProfileFragment edit = top(EditProfileFragment.class);
        // The edit goes in only after the form is filled with the stored first name, so that value
        // cannot take its place.
        Screens.await(() -> edit.binding.etFirstName.getText().toString().equals("Maya"));
        edit.binding.etFirstName.setText("Mia");
        edit.binding.tvSaveProfile.performClick();
        Screens.await(() -> "Mia".equals(App.dataManager.getFirstName()));
        // Each check lets 500 ms pass, long enough for the saved message to go and the edit screen
        // to close back to the profile.
        assertTrue(Screens.await(() -> { // the saved message shows for a while, then the screen closes
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu()) instanceof UserProfileFragment;
        }));

        // A new LaunchActivity is followed to its host, so the name must come from saved state and
        // not from the old screens.
        host = (ResidentHostActivity) Screens.follow(Robolectric.buildActivity(LaunchActivity.class).setup().get()); // the app opened again
        host.getBinding().layoutAppHeader.ivProfile.performClick();
        // The same condition is waited on and then asserted, with the visible texts as the failure
        // message.
        BooleanSupplier shown = () -> Screens.visibleTexts(host).contains("Mia Lopez");
        Screens.await(shown);
        assertTrue(Screens.visibleTexts(host).toString(), shown.getAsBoolean());
    }

    @Test
    public void choosingSpanishRestartsTheAppInSpanish() throws Exception {
        chooseOption("Settings");
        top(SettingsFragment.class).binding.clChangeLanguage.performClick();
        RecyclerView languages = top(ChangeLanguageFragment.class).binding.rvChangeLanguage;
        // The list holds two languages, and the second row, at index 1, is the one that must set
        // "es".
        Screens.await(() -> languages.getChildCount() == 2);
        languages.getChildAt(1).performClick();
        Screens.await(() -> "es".equals(App.dataManager.getUserLocale()));
        // Five seconds pass so the delayed restart is queued before it is read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent restart = shadowOf(host).getNextStartedActivity();
        assertEquals("com.garlero.riseliving.ui.common.launch.LaunchActivity", restart.getComponent().getClassName());
        assertEquals("es", App.dataManager.getUserLocale());
        // Starting the restart intent must give an activity whose first locale is Spanish.
        assertEquals("es", Screens.start(restart).getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void theVisitorCallsThePropertyAllowsAreTurnedOnInSettings() throws Exception {
        chooseOption("Settings");
        SettingsFragment settings = top(SettingsFragment.class);
        assertEquals(View.VISIBLE, settings.binding.llVisitorCall.getVisibility());
        settings.binding.switchVisitorCall.performClick();
        settings.binding.tvSaveSettings.performClick();
        // String.valueOf gives "true" only for a JSON boolean true; a missing field gives "null"
        // and the wait fails.
        assertTrue(Screens.await(() -> "true".equals(String.valueOf(backend.store().get("users", "65a1f0c2e4b0a1b2c3d4e601").get("enable_call_for_visitor")))));
    }

    @Test
    public void aResidentUsingTheirPhoneAsAKeyCanResetItFromSupport() throws Exception {
        chooseOption("Support");
        assertEquals(View.VISIBLE, top(SupportFragment.class).binding.clResetMobileAccess.getVisibility());
    }

    @Test
    public void signingOutReturnsToWelcome() throws Exception {
        chooseOption("Signout");
        // button1 is the dialog's positive button, which confirms the sign-out.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Screens.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        // Two activity starts are followed in turn, and the second must land on WelcomeActivity.
        assertTrue(Screens.follow(Screens.follow(host)) instanceof WelcomeActivity);
    }
}
