/*
 * Drives the resident's visitors feature end to end under Robolectric, against the backend that
 * BackendRule holds, through the real screens: the guest pager, history, arrival details, the
 * add-guest sheets, the schedule and bulk-entry screens, and an incoming kiosk call. Each test
 * taps and types as a resident would and then reads the backend store to check what the screens
 * sent. The helpers chain. visitors signs in or reuses a host, opens the feature and waits through
 * shows. sheet, tapDialog and next then find the bottom sheet, the dialog or the next started
 * activity that the previous tap produced. Screens.online is called before every test, ahead of
 * any sign-in.
 */
package com.garlero.riseliving.ui.resident.visitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.garlero.riseliving.App;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity;
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity;
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.receiver.CallNotificationReceiver;
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity;
import com.google.gson.JsonObject;
import com.twilio.video.ConnectOptions;
import com.twilio.video.Room;
import com.twilio.video.Video;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Visitors: a resident's pre-authorised guests, visit history, guest passes, arrivals and kiosk calls. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {
    /**
     * Store id of the service record behind Sam Rivera's arrival; the arrival and kiosk-call tests
     * read this record back through service to see the approval and message the screens wrote.
     */
    private static final String SAM = "65a1f0c2e4b0a1b2c3d4eb02";
    /**
     * A new rule per test instance; its store() is the data the screens load and the place their
     * writes are checked.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Runs before each test and ahead of the sign-in every test does.
     */
    @Before
    public void online() {
        Screens.online();
    }

    /** The visitors screen, opened from the features tab as a resident would, once it lists the given text. */
    private static Activity visitors(String shown) throws InterruptedException {
        // Signs in again on each call, so a test using this overload always starts from a new host
        // activity.
        return visitors(Screens.signIn("resident@example.com", "Resident#2024"), shown);
    }

    private static Activity visitors(Activity host, String shown) throws InterruptedException {
        // Fails at once if the features tab offers no Visitors entry; follow then starts the
        // activity the host launched from that tap.
        assertTrue(Screens.openFeature(host, "Visitors"));
        return shows(Screens.follow(host), shown);
    }

    private static Activity shows(Activity activity, String text) throws InterruptedException {
        // await polls until the text appears or gives up. The matching runs on the list's
        // toString, so any substring counts, e.g. "Alice" matches "Alice Moreno".
        Screens.await(() -> Screens.visibleTexts(activity).toString().contains(text));
        // Repeats the check so that a timed-out wait fails here, with every visible text in the
        // message.
        assertTrue(Screens.visibleTexts(activity).toString(), Screens.visibleTexts(activity).toString().contains(text));
        return activity;
    }

    /** Taps a text on the dialog shown last (an alert, a sheet). */
    private static void tapDialog(String text) throws InterruptedException {
        // Waits for both a dialog and the text inside it, since the dialog can open some time
        // after the tap that led here.
        Screens.await(() -> ShadowDialog.getLatestDialog() != null
                && Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text, Screens.clickText(dialog.getWindow().getDecorView(), text));
    }

    private static View sheet(FragmentActivity activity) throws InterruptedException {
        // A one-element array, because the lambda below cannot assign a local variable; when
        // several dialog fragments have views, the last one listed wins.
        DialogFragment[] shown = new DialogFragment[1];
        Screens.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null) shown[0] = (DialogFragment) f;
            }
            return shown[0] != null;
        });
        return shown[0].requireView();
    }

    private static Activity next() {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the next activity started through the application off Robolectric's queue and
        // builds it with Screens.start, so each call consumes one start.
        return Screens.start(shadowOf(app).getNextStartedActivity());
    }

    private JsonObject service(String id) {
        // Read from the store on every call, so it reflects writes that the screens made after the
        // test began.
        return backend.store().get("services", id);
    }

    @Test
    public void listsPreauthorisedGuestsAndVisitHistory() throws Exception {
        Activity host = Screens.signIn("resident@example.com", "Resident#2024");
        Activity pager = visitors(host, "Ben Okafor");
        List<String> guests = Screens.visibleTexts(pager);
        assertTrue(guests.toString(), guests.contains("Ben Okafor") && guests.contains("Alice Moreno"));
        Screens.clickText(pager, "History");
        List<String> history = Screens.visibleTexts(shows(pager, "Sam Rivera"));
        assertTrue(history.toString(), history.contains("Sam Rivera is asking to come in")
                && history.contains("Alice Moreno has checked in"));

        // Opened again while the server can't be reached, the history shows each stored visit once.
        pager.finish();
        // Port 1 on localhost has nothing listening, so once updateServerAPI is called with the
        // changed base URL, every request from the reopened screen fails.
        App.dataManager.setBaseUrl("http://localhost:1/");
        App.updateServerAPI(RuntimeEnvironment.getApplication());
        assertTrue(Screens.openFeature(host, "Visitors"));
        Activity offline = Screens.follow(host);
        Screens.clickText(offline, "History");
        List<String> stored = Screens.visibleTexts(shows(offline, "Sam Rivera"));
        // Exactly one is required: zero would mean the visit was not stored, two that the stored
        // visit was added twice.
        assertEquals(stored.toString(), 1, Collections.frequency(stored, "Sam Rivera is asking to come in"));
    }

    @Test
    public void afterTheScreenIsTurnedTheSearchStillNarrowsTheGuestsShown() throws Exception {
        Activity host = Screens.signIn("resident@example.com", "Resident#2024");
        assertTrue(Screens.openFeature(host, "Visitors"));
        // The pager is built through an ActivityController from the intent the host started,
        // rather than with Screens.follow, so that it can be recreated below.
        ActivityController<VisitorsPagerActivity> screen = Robolectric.buildActivity(VisitorsPagerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        shows(screen.get(), "Alice Moreno");
        // recreate destroys the activity and builds a new instance, as a rotation does; from here
        // on the search is used only through the new instance's binding.
        VisitorsPagerActivity turned = screen.recreate().get();
        shows(turned, "Alice Moreno");
        turned.binding.ivSearch.performClick();
        turned.binding.etSearchQuery.setText("Ben");
        // Waits for Alice to disappear first, so the filtered list is not read before the query
        // has taken effect.
        Screens.await(() -> !Screens.visibleTexts(turned).contains("Alice Moreno"));
        List<String> found = Screens.visibleTexts(shows(turned, "Ben Okafor"));
        assertFalse(found.toString(), found.contains("Alice Moreno"));
    }

    @Test
    public void anArrivalShowsItsDetailsAndTheResidentLetsTheVisitorIn() throws Exception {
        Activity pager = visitors("Alice");
        Screens.clickText(pager, "History");
        assertTrue(Screens.clickText(shows(pager, "Sam Rivera"), "Sam Rivera is asking to come in"));
        // The arrival screen is ready once its Approve action is shown.
        Activity arrival = shows(Screens.follow(pager), "Approve");
        assertTrue(Screens.visibleTexts(arrival).contains("Sam Rivera is at the lobby and asks to come in"));
        assertTrue(Screens.clickText(arrival, "Approve"));
        tapDialog("Ok");
        // Approval is checked on the stored service record itself, not only on the screen.
        assertTrue(service(SAM).get("is_visitor_approved").getAsBoolean());
        // Once the approval has gone through, the screen hides Approve; the wait covers the time
        // that takes.
        Screens.await(() -> !Screens.visibleTexts(arrival).contains("Approve"));
        assertTrue(Screens.visibleTexts(arrival).toString(), !Screens.visibleTexts(arrival).contains("Approve"));
    }

    /** Saves the guest's visit on the schedule screen and follows the confirmation back to a fresh guest list. */
    private static Activity saveSchedule(Activity schedule, String shown) throws InterruptedException {
        // Save is tapped only once the button is enabled.
        Screens.await(() -> schedule.findViewById(R.id.btnSaveChanges).isEnabled());
        schedule.findViewById(R.id.btnSaveChanges).performClick();
        shows(schedule, "Your guest has been added");
        // Lets two seconds of posted main-thread work run, so the screen started after the
        // confirmation is waiting in the queue for next.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shows(next(), shown);
    }

    @Test
    public void addsAGuestManually() throws Exception {
        FragmentActivity pager = (FragmentActivity) visitors("Alice");
        assertTrue(Screens.clickText(pager, "Add guest"));
        assertTrue(Screens.clickText(sheet(pager), "Enter manually"));
        // The manual-entry screen that the sheet's Enter manually started.
        Activity manual = next();
        ((TextView) manual.findViewById(R.id.etFirstName)).setText("Nora");
        ((TextView) manual.findViewById(R.id.etLastName)).setText("Quinn");
        ((TextView) manual.findViewById(R.id.etEmailName)).setText("nora.quinn@example.com");
        assertTrue(Screens.clickText(manual, "Next"));
        // Follows two screens started one after the other before the confirmation that shows the
        // entered email.
        Activity confirm = shows(Screens.follow(Screens.follow(manual)), "nora.quinn@example.com");
        assertTrue(Screens.clickText(confirm, "Next"));
        // peek only checks the queue, so the schedule screen is left for next to take and build.
        Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity schedule = next();
        // The property's passes say whether the visitor may enter the unit.
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.llVisitorPermission).getVisibility());
        Activity list = saveSchedule(schedule, "Nora Quinn");
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).contains("nora.quinn@example.com"));
    }

    /** Opens a listed guest's details and its edit sheet. */
    private static View editSheet(Activity pager, String guest) throws InterruptedException {
        assertTrue(Screens.clickText(pager, guest));
        // The wait is always for Ben Okafor's email, whatever guest is passed, so this helper fits
        // only that guest.
        FragmentActivity details = (FragmentActivity) shows(Screens.follow(pager), "ben.okafor@example.com");
        details.findViewById(R.id.ivEdit).performClick();
        return sheet(details);
    }

    @Test
    public void editsAGuestsScheduleToWeeklyAndDeletesTheGuest() throws Exception {
        Activity host = Screens.signIn("resident@example.com", "Resident#2024");
        Activity pager = visitors(host, "Ben Okafor");
        assertTrue(Screens.clickText(editSheet(pager, "Ben Okafor"), "Edit schedule"));
        GuestDetailsScheduleActivity schedule = (GuestDetailsScheduleActivity) next();
        // The screen starts with a blank visit; the guest's stored visit replaces it once loaded.
        Screens.await(() -> schedule.getVisitList().get(0).passValidStartDate != null
                && schedule.findViewById(R.id.tvPassType) != null);
        schedule.findViewById(R.id.tvPassType).performClick();
        // Tapping the pass type starts a chooser activity; it is built on its own to click Weekly,
        // and then RESULT_OK with no data is delivered back to the schedule.
        Intent chooser = shadowOf(schedule).getNextStartedActivity();
        Screens.start(chooser).findViewById(R.id.rbWeekly).performClick();
        shadowOf(schedule).receiveResult(chooser, Activity.RESULT_OK, null);
        GridView days = schedule.findViewById(R.id.daySelectorWeekly);
        // One child per weekday; clicking position 0 selects the day that is stored as "monday".
        Screens.await(() -> days.getChildCount() == 7);
        days.performItemClick(days.getChildAt(0), 0, 0);
        schedule.findViewById(R.id.btnSaveChanges).performClick();
        tapDialog("Ok");
        shows(next(), "Ben Okafor");
        Supplier<String> weekly = () -> {
            // The guest's stored schedule; the first visit's option and days are joined as JSON
            // text, so the strings inside keep their quotes, e.g. 2 and ["monday"] give 2
            // ["monday"].
            JsonObject visit = backend.store().get("guest_schedules", "65a1f0c2e4b0a1b2c3d4ea02").getAsJsonArray("visits").get(0).getAsJsonObject();
            return visit.get("option") + " " + visit.get("days");
        };
        // Saving is asynchronous, so the store is polled until the weekly visit appears.
        Screens.await(() -> weekly.get().equals("2 [\"monday\"]"));
        assertEquals("2 [\"monday\"]", weekly.get());

        // Reopens the feature on the same host to reach the guest again, now with the edited
        // schedule.
        assertTrue(Screens.clickText(editSheet(visitors(host, "Ben Okafor"), "Ben Okafor"), "Delete guest"));
        // Yes confirms the deletion and Ok closes the result dialog; both must be tapped before
        // the list is reloaded.
        tapDialog("Yes");
        tapDialog("Ok");
        Activity reloaded = visitors(host, "Alice Moreno");
        assertTrue(Screens.visibleTexts(reloaded).toString(), !Screens.visibleTexts(reloaded).contains("Ben Okafor"));
    }

    /** Enters one guest on the bulk screen through its add menu. */
    private static void enterBulkGuest(FragmentActivity bulk, String first, String last, String email, String phone) throws InterruptedException {
        // The add action opens the same sheet as on the pager, this time on the bulk screen.
        shadowOf(bulk).clickMenuItem(R.id.action_add);
        assertTrue(Screens.clickText(sheet(bulk), "Enter manually"));
        // Waits until the entry fragment is attached and has a view, since the sheet's tap adds it
        // later.
        Screens.await(() -> bulk.getSupportFragmentManager().findFragmentByTag("newBulkGuestFragment") != null
                && bulk.getSupportFragmentManager().findFragmentByTag("newBulkGuestFragment").getView() != null);
        View entry = bulk.getSupportFragmentManager().findFragmentByTag("newBulkGuestFragment").requireView();
        ((TextView) entry.findViewById(R.id.etFirstName)).setText(first);
        ((TextView) entry.findViewById(R.id.etLastName)).setText(last);
        ((TextView) entry.findViewById(R.id.etEmail)).setText(email);
        ((TextView) entry.findViewById(R.id.etPhoneNumber)).setText(phone);
        entry.findViewById(R.id.tvNext).performClick();
        entry.findViewById(R.id.ivBack).performClick(); // the entry form stays open for another guest until closed
        // The guest has been added once its email is listed on the bulk screen.
        shows(bulk, email);
    }

    @Test
    public void addsSeveralGuestsAtOnceAndTheInvalidOneIsFlagged() throws Exception {
        FragmentActivity pager = (FragmentActivity) visitors("Alice");
        assertTrue(Screens.clickText(pager, "Add guest"));
        assertTrue(Screens.clickText(sheet(pager), "Add multiple guests"));
        FragmentActivity bulk = (FragmentActivity) next();
        enterBulkGuest(bulk, "Omar", "Haddad", "omar.haddad@example.com", "+15555550301");
        // The two-digit phone makes this entry the one flagged on the confirmation screen.
        enterBulkGuest(bulk, "Ivy", "Chen", "ivy.chen@example.com", "12");
        assertTrue(Screens.clickText(bulk, "Add guests"));
        Activity confirm = shows(Screens.follow(bulk), "The phone number is not valid.");
        // Finds the first delete icon inside the invalid-guests list only.
        confirm.findViewById(R.id.rvInvalidGuests).findViewById(R.id.ivDelete).performClick(); // the flagged guest is left out
        // Lets a second of main-thread work run so the removal is drawn before the text check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(Screens.visibleTexts(confirm).toString(), !Screens.visibleTexts(confirm).contains("Ivy"));
        assertTrue(Screens.clickText(confirm, "Next"));
        // The screen that Next started is the schedule; saving it leads back to the guest list.
        Activity list = saveSchedule(next(), "Omar Haddad");
        assertTrue(Screens.visibleTexts(list).toString(), !Screens.visibleTexts(list).contains("Ivy Chen"));
    }

    /** Rings the resident's phone (locked) for a kiosk call about an arrival, and opens the call from its notification. */
    private static CallActivity ring(String serviceId, String guest) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Clears old notifications so that get(0) below is this call's notification.
        notifications.cancelAll();
        // Locks the keyguard, as on a locked phone, before the call comes in.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // An explicit broadcast to the receiver. The room name is "lobby-" plus the service id,
        // the same name the kiosk side joins in the test.
        app.sendBroadcast(new Intent(CallNotificationReceiver.ACTION_INCOMING_CALL).setClass(app, CallNotificationReceiver.class)
                .putExtra("room_name", "lobby-" + serviceId).putExtra("guest_name", guest).putExtra("twilio_access_token", "resident")
                .putExtra("kiosk_id", "65a1f0c2e4b0a1b2c3d4e701").putExtra("service_id", serviceId));
        Screens.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The intent saved inside the notification's full-screen PendingIntent, started directly
        // as the phone would start it.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).fullScreenIntent).getSavedIntent();
        return (CallActivity) shows(Screens.start(open), guest);
    }

    @Test
    public void anIncomingKioskCallIsDeclinedOrAnsweredAndEntryConfirmed() throws Exception {
        visitors("Alice");
        Application app = RuntimeEnvironment.getApplication();
        // Grants microphone and camera, reports a front camera, and has the shadow player accept
        // any media source, so the call screen can start under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        CallActivity declined = ring(SAM, "Sam Rivera");
        declined.binding.btnCallDecline.performClick();
        Screens.await(declined::isFinishing);
        // Declining writes the outcome, with the resident's name, into the service record's
        // message.
        assertEquals("Entry declined by Maya Lopez", service(SAM).get("message").getAsString());

        // Joins the same room as the kiosk, with a listener proxy whose every callback does
        // nothing and returns null.
        Room kiosk = Video.connect(app, new ConnectOptions.Builder("kiosk").roomName("lobby-" + SAM).build(),
                (Room.Listener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Room.Listener.class}, (p, m, a) -> null));
        CallActivity call = ring(SAM, "Sam Rivera");
        Screens.await(() -> call.binding.tvConnectingCall.getVisibility() == View.GONE);
        // Once the connecting label is gone, the resident is the kiosk room's only other
        // participant.
        assertEquals(1, kiosk.getRemoteParticipants().size());
        call.binding.btnCallAccept.performClick();
        assertEquals(View.VISIBLE, call.binding.llCallControls.getVisibility());
        call.binding.btnApprove.performClick();
        Screens.await(() -> service(SAM).get("is_visitor_approved").getAsBoolean());
        assertEquals("Entry allowed by Maya Lopez", service(SAM).get("message").getAsString());
        assertTrue(service(SAM).get("viewed_by").toString().contains("65a1f0c2e4b0a1b2c3d4e601"));
        // After the visitor is let in, the resident has left the room and the kiosk sees nobody.
        assertTrue(kiosk.getRemoteParticipants().isEmpty());
    }
}
