/*
 * Drives the lock SDKs' background entry points under Robolectric: the morning start alarm, the
 * package-replaced broadcast, the OpenpathAlarmReceiver broadcast and a reader refresh. setUp
 * clears KSAPIServiceDataModel's static instance and puts cardholder CH-1, its token and one
 * reader into KSCloudStandIn, so every test starts from the same cloud data. Each test fires its
 * trigger, then polls with await, which idles the main looper between checks. It then reads the
 * shadow application's started-service queue through nextStartedService and JobScheduler's pending
 * jobs through pendingJob. Results that arrive asynchronously are checked through KSAppPreference
 * values or pending jobs, which is why the tests poll.
 */
package com.garlero.riseliving.ui.resident.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import com.dallanex.kastlesdk.alarm.KSMorningAlarmManager;
import com.dallanex.kastlesdk.alarm.KSMorningAlarmReceiver;
import com.dallanex.kastlesdk.ble.KSBLEService;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.services.api.KSIPKDataSyncApi;
import com.dallanex.kastlesdk.services.api.KSRefreshReadersAPI;
import com.dallanex.kastlesdk.services.api.KSUpdatePKOCCredentialsService;
import com.dallanex.kastlesdk.services.api.KSUpdateReadersDataService;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSAPIServiceDataModel;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardholderDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSRefreshReadersResponse;
import com.dallanex.kastlesdk.services.network.KSCloudStandIn;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderConfigurationData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.norvevik.mobileaccesscore.OpenpathAlarmReceiver;
import com.norvevik.mobileaccesscore.OpenpathForegroundService;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** The Dallanex and Openpath SDKs' alarms, update broadcast and reader refresh, over their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LockSdkHandlersTest {
    /**
     * The Robolectric application, fetched again before each test; its shadow records started
     * services, and its JobScheduler holds the jobs the SDK schedules.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Resets the static instance so it cannot carry values from one test into the next.
        KSAPIServiceDataModel.mInstance = null;
        // The Dallanex cloud knows a registered cardholder with a PIN, one reader and its door.
        KSCloudStandIn.putCardholder(new KSCardholderDetailsNetworkData("CH-1", "tok-1", true, true));
        // The two numbers are passed as they stand; the door name "Main door" is what the reader
        // refresh test later expects as the display text.
        KSCloudStandIn.putReader("CH-1", 7, 5, "Main door");
    }

    /**
     * Stores CH-1's id and token, then runs a REGISTER_IPK data sync with them on a separate
     * thread. join blocks until that thread ends, so the sync has finished before the caller goes
     * on. The empty callback discards the response.
     */
    private void signInCardholder() throws Exception {
        KSAppPreference.setPrimaryUserCardHolderId("CH-1");
        KSAppPreference.setPrimaryUserSecurityToken("tok-1");
        Thread sync = new Thread(() -> new KSIPKDataSyncApi(response -> {}, "REGISTER_IPK").executeRequest());
        sync.start();
        sync.join();
    }

    /**
     * Checks the condition once, then up to 200 more times. Each round first runs main-looper
     * tasks for up to 100 ms of looper time and sleeps 25 ms of real time so other threads can
     * progress. That bounds the real sleep at about 5 seconds, after which the test fails with
     * "timed out".
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (int i = 0; i < 200 && !met; i++, met = condition.call()) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue("timed out", met);
    }

    /**
     * Drains the shadow application's started-service queue until it finds an intent for the given
     * class. Intents for other services are consumed and lost, and null means the queue ran dry.
     * Because of this, a later call only sees services started after the last match.
     */
    private Intent nextStartedService(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        return null;
    }

    /**
     * Returns the first pending job whose service is the given class, or null; unlike
     * nextStartedService it only reads, so repeated calls see the same job.
     */
    private JobInfo pendingJob(Class<?> service) {
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (job.getService().getClassName().equals(service.getName())) return job;
        }
        return null;
    }

    @Test
    public void theMorningStartAlarmRefreshesWeekOldReadersAndStartsTheBleService() throws Exception {
        signInCardholder();
        // Writes workingDays with all seven low bits set straight into ks_app_preference before
        // scheduling, so every day counts as a working day.
        app.getSharedPreferences("ks_app_preference", Context.MODE_PRIVATE).edit().putInt("workingDays", 0b1111111).apply();
        // Allows exact alarms on the shadow AlarmManager before the morning alarm is scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        KSMorningAlarmManager.scheduleMorningAlarmJob();
        // Scheduling finishes asynchronously; it counts as done once at least one morning alarm id
        // is stored.
        await(() -> !KSAppPreference.getMorningAlarmIds().isEmpty());

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Keeps the scheduled alarm whose PendingIntent carries START_ALARM_ACTION; if several
        // match, the last one wins, and if none match, start stays null and the next line throws.
        ShadowAlarmManager.ScheduledAlarm start = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (KSMorningAlarmReceiver.START_ALARM_ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) start = alarm;
        }
        // A missing id extra reads as 0; the concatenation turns the int into the String form used
        // by the stored alarm id set.
        String startId = "" + shadowOf(start.operation).getSavedIntent().getIntExtra(KSMorningAlarmReceiver.ARG_PENDING_INTENT_ID, 0);
        assertTrue(KSAppPreference.getMorningAlarmIds().contains(startId));
        // Firing delivers the PendingIntent; idling the looper lets the receiver finish, after
        // which the fired alarm's id must be gone from the stored set.
        alarms.fireAlarm(start);
        ShadowLooper.idleMainLooper();

        assertFalse(KSAppPreference.getMorningAlarmIds().contains(startId));
        // The start alarm must launch KSBLEService with EXTRA_MODE 2; a missing extra reads as 0
        // and fails the check.
        assertEquals(2, nextStartedService(KSBLEService.class).getIntExtra(KSBLEService.EXTRA_MODE, 0));
        assertNotNull(pendingJob(KSUpdateReadersDataService.class));
        // Robolectric's JobScheduler does not run jobs, so the test builds the service and calls
        // onStartJob itself with null parameters; the refresh counts as done once a refresh time
        // above 0 is stored.
        Robolectric.setupService(KSUpdateReadersDataService.class).onStartJob(null);
        await(() -> KSAppPreference.getReadersRefreshTime() > 0);
    }

    @Test
    public void anAppUpdateMovesThe3xCardholderIntoTheDatabaseAndRestartsBleAndPkocSync() throws Exception {
        // Writes the cardholder id and token as raw strings under cardHolderId and securityToken,
        // bypassing KSAppPreference, so the package-replaced handler has values to move.
        app.getSharedPreferences("ks_app_preference", Context.MODE_PRIVATE).edit()
                .putString("cardHolderId", "CH-3").putString("securityToken", "tok-3").apply();

        // Idling the looper after the broadcast lets the receiver for ACTION_MY_PACKAGE_REPLACED
        // run before the checks.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        ShadowLooper.idleMainLooper();

        // After the update, KSBLEService must be started with EXTRA_MODE 3, and the PKOC key for
        // CH-3 must exist at once, while the credentials job appears later.
        assertEquals(3, nextStartedService(KSBLEService.class).getIntExtra(KSBLEService.EXTRA_MODE, 0));
        assertTrue(KSPKOCCredentialsManager.getInstance().isKeyExists("CH-3"));
        await(() -> pendingJob(KSUpdatePKOCCredentialsService.class) != null);
        // The moved id must now be readable through KSAppPreference, with the registered and
        // PIN-set flags both true.
        assertEquals("CH-3", KSAppPreference.getPrimaryUserCardHolderId());
        assertTrue(KSAppPreference.isRegisterUser() && KSAppPreference.isPinSet());
    }

    @Test
    public void theOpenpathAlarmRestartsTheForegroundServiceForAStoredUserUnlessStopped() {
        // A stored activeUserOpal lets the alarm start OpenpathForegroundService. The second half
        // sets stop-with-task and expects no start. The first nextStartedService call drained the
        // queue, so the null check only sees starts from the second broadcast.
        app.getSharedPreferences(OpenpathForegroundService.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("activeUserOpal", "opal-1").apply();
        app.sendBroadcast(new Intent(app, OpenpathAlarmReceiver.class));
        ShadowLooper.idleMainLooper();
        assertNotNull(nextStartedService(OpenpathForegroundService.class));

        app.getSharedPreferences(OpenpathForegroundService.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("stop-with-task", true).apply();
        app.sendBroadcast(new Intent(app, OpenpathAlarmReceiver.class));
        ShadowLooper.idleMainLooper();
        assertNull(nextStartedService(OpenpathForegroundService.class));
    }

    @Test
    public void refreshingReadersFetchesTheCardholdersReadersAndReportsTheirDoors() throws Exception {
        KSAppPreference.setPrimaryUserCardHolderId("CH-1");
        KSAppPreference.setPrimaryUserSecurityToken("tok-1");
        // The cardholder's configuration now says its readers support Telmetia 2 locks.
        KSCardHolderConfigurationData configuration = new KSCardHolderConfigurationData();
        configuration.setTelmetia2LocksSupported(true);
        // Attaches the configuration to CH-1's reader data before the refresh, so the flag can be
        // read back from KSAppPreference at the end.
        KSCloudStandIn.readers("CH-1").setCardholderConfiguration(configuration);
        // The one-element array lets the lambda hand the response out; the cast assumes the
        // callback receives a KSRefreshReadersResponse.
        KSRefreshReadersResponse[] result = new KSRefreshReadersResponse[1];
        KSServiceCallback callback = response -> result[0] = (KSRefreshReadersResponse) response;

        new KSRefreshReadersAPI(callback).startRefreshReaderAPI();
        await(() -> result[0] != null);

        // Uses the error's string form as the message, so a failing run shows the error.
        assertNull(String.valueOf(result[0].getError()), result[0].getError());
        assertTrue(result[0].isSuccess());
        assertEquals(app.getString(com.dallanex.kastlesdk.R.string.message_reader_data_refresh_successfully), result[0].getSuccessMessage());
        // The first subscription's display text must be the door name set in setUp.
        assertEquals("Main door", result[0].getmInstitutionSubscriptions().get(0).getDisplayText());
        assertTrue(KSAppPreference.getReadersRefreshTime() > 0);
        // Besides storing the refresh time, a successful refresh must schedule the PKOC
        // credentials job, start KSBLEService and store the configuration's lock flag.
        await(() -> pendingJob(KSUpdatePKOCCredentialsService.class) != null);
        assertNotNull(nextStartedService(KSBLEService.class));
        assertTrue(KSAppPreference.isTelmetia2LocksSupported());
    }
}
