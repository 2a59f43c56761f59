package com.garlero.riseliving.ui.resident.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon;
import com.garlero.riseliving.ui.common.beacon.AltBeaconService;
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity;
import com.garlero.riseliving.ui.common.launch.LaunchActivity;
import com.garlero.riseliving.ui.resident.automation.openpath.holder.OpenPathViewHolder;
import com.garlero.riseliving.ui.resident.automation.schlage.staff.SchlageStaffNearbyDoorFragment;
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity;
import com.garlero.riseliving.ui.resident.automation.ui.view.StaffMkaListActivity;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.google.gson.JsonObject;
import com.norvevik.mobileaccesscore.OpenpathForegroundService;
import com.skydoves.androidveil.VeilRecyclerFrameView;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Mobile keys, door access and the elevator, as a resident or a staff member reaches them. */
@RunWith(RobolectricTestRunner.class)
public class DoorAccessTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void residentRegistersForSaltoAndOpensADoorWithAMobileKey() throws Exception {
        Activity keys = openFeature(Screens.signIn("resident@example.com", "Resident#2024"), "Mobile keys");
        assertTrue(keys instanceof MkaListActivity);
        // The Salto SVN card registers the resident and lists the doors.
        assertTrue(shows(keys, "Roof deck"));
        assertEquals(1, backend.store().list("salto_svn_users").size());

        slide(keys, "Lobby door");
        assertTrue(shows(keys, "Lobby door is open."));
        assertEquals("a1c3e5f7-0001-4b2d-9e01-000000000001", backend.store().list("salto_svn_openings").get(0).get("guid").getAsString());

        slide(keys, "Roof deck");
        assertTrue(shows(keys, "You have no access to Roof deck."));
        assertEquals(1, backend.store().list("salto_svn_openings").size());

        // With Bluetooth on, the digital key activates: the card stays ready to open doors, with no retry.
        shadowOf(keys.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        RecyclerView cards = keys.findViewById(R.id.rvData);
        View salto = cards.findViewHolderForAdapterPosition(0).itemView;
        salto.findViewById(R.id.flActivateDigitalKey).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment key = (DialogFragment) ((FragmentActivity) keys).getSupportFragmentManager().findFragmentByTag("SaltoDigitalKeyDialog");
        key.requireDialog().findViewById(R.id.btnActivate).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(Screens.visibleTexts(salto).contains("Retry"));

        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        // The HID card, further down, has its endpoint set up with the resident's invitation code and shows its key, loaded.
        assertTrue(shows(keys, "HID-"));
        assertFalse(Screens.visibleTexts(keys).contains("Getting card info"));
    }

    @Test
    public void residentsOpenPathCardTakesItsTokenAndProvisionsThePhone() throws Exception {
        Activity keys = openFeature(Screens.signIn("resident@example.com", "Resident#2024"), "Mobile keys");
        RecyclerView cards = keys.findViewById(R.id.rvData);
        cards.scrollToPosition(1); // the OpenPath card follows the Salto SVN one
        View[] card = new View[1];
        // It fetches the resident's mobile-access token, starts the OpenPath service and scans; the stand-in SDK finds no door.
        boolean scanned = Screens.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(1);
            card[0] = holder instanceof OpenPathViewHolder ? holder.itemView : null;
            return card[0] != null && Screens.visibleTexts(card[0]).contains("No doors found");
        });
        assertTrue(card[0] == null ? "no OpenPath card in " + Screens.visibleTexts(keys) : "the OpenPath card shows " + Screens.visibleTexts(card[0]), scanned);
        assertEquals(1, backend.store().list("openpath_users").size());
        // The card shows the resident's OpenPath account id.
        assertTrue(Screens.visibleTexts(card[0]).contains(backend.store().list("openpath_users").get(0).get("openpath_user_id").getAsString()));
        assertEquals(OpenpathForegroundService.class.getName(),
                shadowOf(keys.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void residentOpensADoorFromTheDoorAccessList() throws Exception {
        Activity doors = openFeature(Screens.signIn("resident@example.com", "Resident#2024"), "Door access");
        assertTrue(doors instanceof DoorAccessActivity);
        assertTrue(Screens.await(() -> Screens.visibleTexts(doors).contains("Main entrance")));
        assertTrue(Screens.visibleTexts(doors).containsAll(List.of("Doors", "Elevators", "Pool gate")));
        openControl(doors, "Main entrance").performClick();
        assertTrue(Screens.await(() -> !backend.store().list("door_openings").isEmpty()));
        assertEquals("65a1f0c2e4b0a1b2c3d4fd01", backend.store().list("door_openings").get(0).get("door_id").getAsString());
        // The answer shows, and the row is ready for the next opening.
        assertTrue(shows(doors, "Main entrance is open."));
        assertTrue(openControl(doors, "Main entrance").isShown());
    }

    @Test
    public void proximityAlertsReportABeaconTheResidentComesNearAndItsDoorOpensThen() throws Exception {
        // The app starts from its launcher, which goes on to the welcome screen where the resident signs in.
        shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get()).getNextStartedActivity();
        ResidentHostActivity host = (ResidentHostActivity) Screens.signIn("resident@example.com", "Resident#2024");
        // The door list has doors opened by beacons, so Settings offers proximity alerts; the pool gate's beacon is not near.
        Activity doors = openFeature(host, "Door access");
        assertTrue(Screens.await(() -> Screens.visibleTexts(doors).contains("Pool gate")));
        assertFalse(openControl(doors, "Pool gate").isEnabled());
        doors.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(doors); // left, so scans are no longer the list's
        assertTrue(Screens.profileOption(host, "Settings"));
        assertTrue(Screens.await(() -> Screens.clickText(host, "Proximity notifications")));

        BeaconManager scanner = BeaconManager.getInstanceForApplication(host);
        assertTrue(Screens.await(() -> !scanner.getMonitoredRegions().isEmpty()));
        // The pool gate's beacon comes into range of the scan.
        MutableLiveData<Collection<Beacon>> ranged = scanner.getRegionViewModel(scanner.getMonitoredRegions().iterator().next()).getRangedBeacons();
        List<Beacon> pool = List.of(new Beacon(
                Identifier.parse("F7826DA6-4FA2-4E98-8024-BC5B71E0893E"), Identifier.parse("100"), Identifier.parse("7")));
        ranged.setValue(pool);
        assertTrue(Screens.await(() -> !backend.store().list("nearby_beacons").isEmpty()));
        JsonObject report = backend.store().list("nearby_beacons").get(0);
        assertEquals("7 1", report.get("minor").getAsInt() + " " + report.get("is_inside_region").getAsInt());
        // Near for twenty minutes, then missed by one scan: it is still kept as near, not reported gone at once.
        List<ActiveBeacon> near = AltBeaconService.Companion.getInstance(host).getBeaconsList();
        near.forEach(beacon -> beacon.setBeaconInRangeTime(System.currentTimeMillis() - 20 * 60_000L));
        int tracked = near.size();
        ranged.setValue(List.of());
        assertEquals(tracked, near.size());

        // Back from Settings and the profile, where the tabs show again; on the door list the next scan finds the beacon still near: the pool gate opens.
        host.onBackPressed();
        host.onBackPressed();
        Activity again = openFeature(host, "Door access");
        assertTrue(Screens.await(() -> Screens.visibleTexts(again).contains("Pool gate")));
        ranged.setValue(pool);
        assertTrue(Screens.await(() -> openControl(again, "Pool gate").isEnabled()));
        openControl(again, "Pool gate").performClick();
        assertTrue(Screens.await(() -> !backend.store().list("door_openings").isEmpty()));
        assertEquals("65a1f0c2e4b0a1b2c3d4fd02", backend.store().list("door_openings").get(0).get("door_id").getAsString());
    }

    @Test
    public void staffMobileKeysSayWhatIsMissingThenScanForNearbyDoors() throws Exception {
        Activity keys = openFeature(Screens.signIn("staff@example.com", "Staff#2024"), "Mobile keys");
        assertTrue(keys instanceof StaffMkaListActivity);
        // Bluetooth is off: the prompt says so, and tapped, asks to turn it on, which the user allows.
        shadowOf(keys.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Screens.tap(keys.getWindow().getDecorView(), "Bluetooth or location is off or not allowed");
        Intent turnOn = shadowOf(keys).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, turnOn.getAction());
        shadowOf(keys.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        shadowOf(keys).receiveResult(turnOn, Activity.RESULT_OK, null);
        // The nearby-door row scans through the lock SDK; with no lock in range, no door is found.
        assertTrue(shows(keys, "No doors found"));
        assertTrue(((FragmentActivity) keys).getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) instanceof SchlageStaffNearbyDoorFragment);
    }

    @Test
    public void residentPicksAFloorAndCallsTheElevator() throws Exception {
        ResidentHostActivity host = (ResidentHostActivity) Screens.signIn("resident@example.com", "Resident#2024");
        host.findViewById(R.id.navigation_schindler).performClick();
        Fragment elevator = host.getCurrentVisibleFragment();
        View goingTo = elevator.requireView().findViewById(R.id.mvpGoingTo);
        assertTrue(Screens.await(() -> goingTo.getVisibility() == View.VISIBLE));

        // Turning the going-to wheel opens the large wheel; the floor it rests on is picked a second later.
        drag(goingTo);
        DialogFragment zoom = (DialogFragment) elevator.getChildFragmentManager().findFragmentByTag("CurrentFloorZoomFragment");
        drag(zoom.requireDialog().findViewById(R.id.mvpCurrentFloor));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(Screens.clickText(elevator.requireView(), "Call elevator"));

        assertTrue(Screens.await(() -> elevator.getChildFragmentManager().findFragmentByTag("ElevatorSuccessFragment") != null));
        View success = ((DialogFragment) elevator.getChildFragmentManager().findFragmentByTag("ElevatorSuccessFragment")).requireDialog().getWindow().getDecorView();
        List<String> texts = Screens.visibleTexts(success);
        assertTrue(texts.toString(), texts.contains("The elevator is on its way.") && texts.contains("Lobby") && texts.contains("Floor 5"));
        List<JsonObject> calls = backend.store().list("elevator-calls");
        assertEquals(1, calls.size());
        assertEquals("Floor 5", calls.get(0).get("destination_floor").getAsString());
    }

    /** Whether a shown text holds the given one within a while, frames drawn as time passes. */
    private static boolean shows(Activity activity, String text) throws InterruptedException {
        return Screens.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Screens.visibleTexts(activity).stream().anyMatch(shown -> shown.contains(text));
        });
    }

    /** The open control of a door's row in the door list. */
    private static View openControl(Activity doors, String door) {
        return ((View) Screens.find(doors.getWindow().getDecorView(), door).getParent()).findViewById(R.id.tvOpen);
    }

    /** Opens a feature from the host's features tab. */
    private static Activity openFeature(Activity host, String feature) throws InterruptedException {
        Screens.online();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.findViewById(R.id.navigation_features).performClick();
        RecyclerView grid = ((VeilRecyclerFrameView) host.findViewById(R.id.veilRecyclerView)).getRecyclerView();
        assertTrue(Screens.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0));
        for (int i = 0; !Screens.clickText(grid, feature); i++) {
            assertTrue(feature + " not in " + Screens.visibleTexts(grid), i < grid.getAdapter().getItemCount());
            grid.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
        }
        return Screens.follow(host);
    }

    /** Slides the door row's control to its end, as a thumb does. */
    private static void slide(Activity keys, String door) throws InterruptedException {
        View[] found = new View[1];
        assertTrue(Screens.await(() -> { // the row of a laid-out list, as a finger finds it
            View row = Screens.find(keys.getWindow().getDecorView(), door);
            while (row != null && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            RecyclerView list = row == null ? null : (RecyclerView) row.getParent();
            found[0] = row == null ? null : row.findViewById(R.id.sbSlideToUnlock);
            return found[0] != null && found[0].isShown() && found[0].getWidth() > 0
                    && !list.hasPendingAdapterUpdates() && list.getChildAdapterPosition(row) != RecyclerView.NO_POSITION;
        }));
        View bar = found[0];
        long down = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, bar.getWidth() - 1, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Drags a wheel up by half its height and lets go slowly, as a finger turns it by one floor. */
    private static void drag(View wheel) {
        long down = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = wheel.getHeight() / 2f;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 200, action, x, y - dy * Math.min(i, 10) / 10, 0));
            ShadowLooper.idleMainLooper();
        }
    }
}
