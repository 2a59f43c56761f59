/*
 * Exercises DBHelper over a Realm emptied before each test. One test saves home-check responses
 * and reads back the user and the property's integration flags; the other syncs contact arrays
 * twice. Each asynchronous save is followed by idling the main looper so its transaction and
 * callbacks finish. A recording listener logs which callbacks fire and in what order.
 */
package com.garlero.riseliving.ui.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener;
import com.garlero.riseliving.models.common.UserContact;
import com.garlero.riseliving.models.resident.common.HomeCheckResponse;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store behind every screen: the home check it keeps and the contact lists it syncs. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private DBHelper dbHelper;
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback appends its own word, so a test can compare both which callbacks ran and their
     * order.
     */
    private final OnDBDataLoadedListener recorder = new OnDBDataLoadedListener() {
        @Override public void onDBDataLoaded(RealmResults<RealmObject> realmObject) { events.add("loaded"); }
        @Override public void onDBDataSaved() { events.add("saved"); }
        @Override public void onUserDBDataSaved(HomeCheckResponse response) { events.add("user"); }
        @Override public void onPropertyDBDataSaved(HomeCheckResponse response) { events.add("property"); }
    };

    @Before
    public void openStore() {
        // As UtilsModule.provideRealm opens it for the app.
        Realm.init(RuntimeEnvironment.getApplication());
        // The tests run on the main thread, so writes and queries there must be allowed.
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true).allowQueriesOnUiThread(true).build());
        // Clears everything, so no records from an earlier test remain.
        realm.executeTransaction(Realm::deleteAll);
        dbHelper = new DBHelper(realm);
    }

    @After
    public void closeStore() {
        dbHelper.closeRealm();
    }

    private void homeCheck(String propertyJson) {
        // Every response carries the same user u1, and only the property varies.
        HomeCheckResponse response = new Gson().fromJson("{\"msg\":\"Success\",\"data\":{\"user\":{\"_id\":\"u1\","
                + "\"firstname\":\"Ana\",\"user_type_id\":\"4\"},\"property\":" + propertyJson + "}}", HomeCheckResponse.class);
        dbHelper.saveHomeCheckResponseToDBAsync(response, recorder);
        // The save runs asynchronously; idling the main looper lets it finish and call back before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeCheckIsStoredAndAnswersWhichIntegrationsAreOn() {
        homeCheck("{\"_id\":\"p1\",\"dallanex\":{\"enabled\":true,\"enable_elevator\":true}}");

        // The user callback comes before the property callback, and the saved callback doesn't
        // fire.
        assertEquals(Arrays.asList("user", "property"), events);
        assertEquals("u1", dbHelper.getUserData().getId());
        assertTrue(dbHelper.isDallanexProperty());
        assertTrue(dbHelper.isIntegrationEnabledProperty());
        assertFalse(dbHelper.isSaltoProperty());

        // The next home check's property replaces the stored one.
        homeCheck("{\"_id\":\"p2\",\"salto\":{\"enabled\":true}}");
        assertFalse(dbHelper.isDallanexProperty());
        assertTrue(dbHelper.isSaltoProperty());
        assertFalse(dbHelper.isHidSubscriptionOrPerpetual());
    }

    @Test
    public void contactSyncStoresActiveContactsAndDropsDisabledOrDeletedOnes() {
        UserContact[] first = new Gson().fromJson("[{\"_id\":\"c1\",\"user_type_id\":\"4\",\"status\":true,\"is_deleted\":false},"
                + "{\"_id\":\"c2\",\"user_type_id\":\"4\",\"status\":true,\"is_deleted\":false}]", UserContact[].class);
        dbHelper.saveUsersArrayToDBAsync(new ArrayList<>(Arrays.asList(first)), recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // Two active contacts are both stored.
        assertEquals(2, dbHelper.getAllResidents().size());

        // In the update, c1 is disabled, c2 is deleted and c3 is new and active.
        UserContact[] update = new Gson().fromJson("[{\"_id\":\"c1\",\"user_type_id\":\"4\",\"status\":false,\"is_deleted\":false},"
                + "{\"_id\":\"c2\",\"user_type_id\":\"4\",\"status\":true,\"is_deleted\":true},"
                + "{\"_id\":\"c3\",\"user_type_id\":\"4\",\"status\":true,\"is_deleted\":false}]", UserContact[].class);
        dbHelper.saveUsersArrayToDBAsync(new ArrayList<>(Arrays.asList(update)), recorder);
        shadowOf(Looper.getMainLooper()).idle();

        RealmResults<UserContact> residents = dbHelper.getAllResidents();
        // Only c3 remains: the sync drops disabled and deleted contacts, not just adds new ones.
        assertEquals(1, residents.size());
        assertEquals("c3", residents.get(0).getId());
        // One saved callback for each sync.
        assertEquals(Arrays.asList("saved", "saved"), events);
    }
}
