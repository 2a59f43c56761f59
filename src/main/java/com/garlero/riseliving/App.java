/*
 * Sets up process-wide state when the application starts, then follows activity lifecycle events.
 * onCreate builds the shared DataManager, DBHelper and BaseServerDataHelper in static fields and
 * seeds a default base URL. It then starts Firebase, feature flags and Datadog logging, restores
 * stored tokens for an active session, and resolves the Hilt entry points. Next it fills the
 * weather icon map and registers itself for activity callbacks. Last it starts the Dallanex and
 * access SDKs with the helpers made earlier. The callbacks share activeActivityCount,
 * isActivityChangingConfigurations and currentActivity to detect foreground entry, app kill and
 * the activity that shows update prompts.
 */
package com.garlero.riseliving;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.datadog.android.Datadog;
import com.datadog.android.core.configuration.Credentials;
import com.datadog.android.privacy.TrackingConsent;
import com.datadog.android.rum.GlobalRum;
import com.datadog.android.rum.RumMonitor;
import com.datadog.android.rum.tracking.MixedViewTrackingStrategy;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garlero.riseliving.di.component.AppComponent;
import com.garlero.riseliving.di.component.AppResidentComponent;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.network.TokenHelper;
import com.garlero.riseliving.network.TokenUpdateHelper;
import com.garlero.riseliving.ui.common.beacon.BeaconHelper;
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper;
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper;
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity;
import com.garlero.riseliving.ui.util.ThemeHelper;
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;
import com.garlero.riseliving.utils.BaseUtil;
import com.garlero.riseliving.utils.LocaleHelper;
import com.garlero.riseliving.utils.featureFlags.FeatureFlagHelper;

import dagger.hilt.EntryPoints;
import dagger.hilt.android.HiltAndroidApp;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

@HiltAndroidApp(Application.class)
public class App extends Hilt_App implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate and again by updateServerAPI; static so any class can reach it without
     * injection.
     */
    public static ServerResidentAPI serverResidentAPI;
    public static AppResidentComponent appResidentComponent;
    public static AppComponent appComponent;
    public static Context context;
    /**
     * Activities started but not yet stopped, so 0 means none is visible.
     */
    public int activeActivityCount = 0;
    /**
     * Set on each stop and read by the next start, so the restart after a configuration change is
     * not counted as entering the foreground.
     */
    public boolean isActivityChangingConfigurations = false;
    /**
     * These three stay null until onCreate assigns them; the SDK setup and lifecycle callbacks
     * read them after that.
     */
    public static DataManager dataManager = null;
    public static DBHelper dbHelper = null;
    public static BaseServerDataHelper baseServerDataHelper = null;
    /**
     * Gets the class of every created activity in creation order. This class never removes
     * entries, so recreating a class adds it again.
     */
    public static ArrayList<Class> activityHistoryList;
    /**
     * Last resumed activity, cleared on pause except when the paused activity is CallActivity.
     */
    public Activity currentActivity;

    /**
     * Assigned through App_MembersInjector during super.onCreate(), so it is usable in onCreate
     * only after that call.
     */
    @Inject
    public Realm mRealm;

    @Inject
    public FeatureFlagHelper featureFlagHelper;

    /**
     * Looks up the resident component again through the entry point for the given context and
     * replaces the static API, so later static callers get the instance that component returns
     * now.
     */
    public static void updateServerAPI(Context context) {
        appResidentComponent = EntryPoints.get(
                context, AppResidentComponent.class);
        serverResidentAPI = appResidentComponent.getServerResidentAPI();
    }

    @Override
    public void attachBaseContext(Context base) {
        LocaleHelper localeHelper = LocaleHelper.INSTANCE;
        localeHelper.setAppLocale(base);

        super.attachBaseContext(localeHelper.wrapContext(base));
    }

    /**
     * Binds the app, starts the SDK, then hands over dbHelper and dataManager, so both statics
     * must already be set, as onCreate ensures.
     */
    public void initializeDallanexSdk() {
        Timber.d("Inside the App initializeDallanexSdk");
        DallanexHelper.Companion.getInstance(getApplicationContext()).initApp(this);
        DallanexHelper.Companion.getInstance(this).initializeDallanexSDK();
        DallanexHelper.Companion.getInstance(this).initDataHelper(dbHelper, dataManager);
    }

    /**
     * initialize the sdk
     */
    public void initializeSdk() {
        Timber.d("Inside the App initializeSdk");
        // Passes the shared dbHelper and dataManager, so it depends on onCreate having created
        // them.
        IntegrationHelper.Companion.getInstance(getApplicationContext()).initializeAccessSDK(this, dbHelper, dataManager);
    }

    @Override
    public void onCreate() {
        // Hilt performs field injection here, so mRealm and featureFlagHelper are read only after
        // this call.
        super.onCreate();

        // The base context is the locale-wrapped one passed to super in attachBaseContext.
        context = getBaseContext();
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        dataManager = new DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE));
        App.dbHelper = new DBHelper(mRealm);
        baseServerDataHelper = new BaseServerDataHelper(getApplicationContext());
        BaseServerDataHelper.Companion.setDBHelper(dbHelper, mRealm);
        String baseURL = BaseUtil.Companion.getProductionAPIUrl();
        // Only an empty stored URL is replaced, so a URL saved earlier survives restarts; on first
        // launch it becomes the production API URL.
        if(dataManager.getBaseUrl().isEmpty()){
            dataManager.setBaseUrl(baseURL);
        }
        activityHistoryList = new ArrayList<>();

        dataManager.resetDataLoadUsers();
        dataManager.clearAppUpgradePreferences();
        ResourceProvider.INSTANCE.setContext(context);

        // Started on every cold start; closed in onActivityDestroyed once no activity remains.
        featureFlagHelper.initializeLDClient(this);

        // Requests to these hosts are treated by Datadog as first-party.
        ArrayList<String> tracingUrls = new ArrayList<>();
        tracingUrls.add(BaseUtil.Companion.getProdUrl());
        tracingUrls.add("https://stg.residents.example/");

        // Exact string comparison: any stored base URL other than the production URL string, such
        // as the staging one, reports "nonprod".
        String env = "prod";
        if(!dataManager.getBaseUrl().equals(BaseUtil.Companion.getProdUrl()))
            env = "nonprod";

        com.datadog.android.core.configuration.Configuration configuration = new com.datadog.android.core.configuration.Configuration.Builder(true, true, true, true )
                .useViewTrackingStrategy(new MixedViewTrackingStrategy(true))
                .setFirstPartyHosts(tracingUrls)
                .build();
        // Must run before plantDatadogLogger, which builds a Datadog Logger on the initialized
        // SDK.
        Datadog.initialize(this,
                new Credentials(BuildConfig.DATADOG_CLIENT_ID, env, BuildConfig.FLAVOR, BuildConfig.DATADOG_APP_ID, BuildConfig.APPLICATION_ID), configuration, TrackingConsent.GRANTED);
        Datadog.setVerbosity(Log.INFO);

        // With no logged-in user these values may be null; plantDatadogLogger adds property
        // attributes only for a non-empty id.
        plantDatadogLogger(dataManager.getUserEmail(), dataManager.getUserName(),dataManager.getPropertyId(),dataManager.getPropertyName());

        // Samples all sessions; registerIfAbsent keeps any monitor already registered.
        GlobalRum.registerIfAbsent(new RumMonitor.Builder().sampleRumSessions(100f).build());

        // isActive() returns a Boolean that can be null, so null is ruled out before the next line
        // unboxes it.
        if(dataManager !=null && dataManager.isActive() != null) {
            if(dataManager.isActive()) {
                try {
                    Timber.d("checkExistingLoggedInUser called");
                    // A non-empty legacy token in preferences is used directly and moved into the
                    // encrypted store; otherwise tokens come from the encrypted store.
                    if (dataManager.getAuthToken() != null && !dataManager.getAuthToken().isEmpty()) {
                        Timber.d("checkExistingLoggedInUser called, Legacy Auth Token Exist");
                        NetworkModule.Companion.updateAuthToken(dataManager.getAuthToken());
                        TokenHelper.Companion.encryptData(dataManager.getAuthToken(),true,false, false);
                    } else {
                        Timber.d("checkExistingLoggedInUser called, New Auth Token Exist");
                        // The three flags select the stored item, as the variables they feed show:
                        // (true,false,false) the auth token, (false,false,false) the refresh
                        // token, (false,false,true) the cookie and (false,true,false) the XSRF
                        // token.
                        String authtoken = TokenHelper.Companion.decryptData(true, false, false);
                        TokenHelper.Companion.updateAuthToken(authtoken);

                        String refreshToken = TokenHelper.Companion.decryptData(false, false, false);
                        TokenUpdateHelper.Companion.updateRefreshToken(refreshToken);
                        // The cookie and XSRF token are restored only when cookies were saved.
                        if (dataManager.getCookies() != null){
                            Timber.d("checkExistingLoggedInUser called, Cookies Exist");
                            String cookie = TokenHelper.Companion.decryptData(false, false, true);
                            TokenHelper.Companion.updateCookies(cookie);
                            String xsrfToken = TokenHelper.Companion.decryptData(false, true, false);
                            NetworkModule.Companion.updateXSRFToken(xsrfToken);

                        } else {
                            Timber.d("checkExistingLoggedInUser called, Cookies Not Exist");
                        }
                    }

                } catch (Exception e) {
                    // Any exception stops the restore at that step and is printed; startup
                    // continues with whatever was restored before it.
                    e.printStackTrace();
                }

            }
        }

        // Entry points are resolved after token restore and before anything below uses
        // serverResidentAPI.
        App.appComponent = EntryPoints.get(this, AppComponent.class);
        App.appResidentComponent = EntryPoints.get(this, AppResidentComponent.class);
        App.serverResidentAPI = appResidentComponent.getServerResidentAPI();

        // Sets up the crash screen to show error details and a restart button.
        CaocConfig.Builder.create()
                .showErrorDetails(true)
                .showRestartButton(true)
                .apply();
        // Keys come in pairs ending in "d" and "n", and several pairs share one drawable; for
        // example both "02n" and "04d" map to weather_cloudy_day.
        WEATHER_ICONS.put("01d", R.drawable.weather_clear_sky_day);
        WEATHER_ICONS.put("01n", R.drawable.weather_clear_sky_night);
        WEATHER_ICONS.put("02d", R.drawable.weather_cloudy_day);
        WEATHER_ICONS.put("02n", R.drawable.weather_cloudy_day);
        WEATHER_ICONS.put("03d", R.drawable.weather_cloudy_day);
        WEATHER_ICONS.put("03n", R.drawable.weather_cloudy_day);
        WEATHER_ICONS.put("04d", R.drawable.weather_cloudy_day);
        WEATHER_ICONS.put("04n", R.drawable.weather_cloudy_day);
        WEATHER_ICONS.put("09d", R.drawable.weather_rain);
        WEATHER_ICONS.put("09n", R.drawable.weather_rain);
        WEATHER_ICONS.put("10d", R.drawable.weather_rain);
        WEATHER_ICONS.put("10n", R.drawable.weather_rain);
        WEATHER_ICONS.put("11d", R.drawable.weather_thunderstorm);
        WEATHER_ICONS.put("11n", R.drawable.weather_thunderstorm);
        WEATHER_ICONS.put("13d", R.drawable.weather_snow);
        WEATHER_ICONS.put("13n", R.drawable.weather_snow);
        WEATHER_ICONS.put("50d", R.drawable.weather_myst);
        WEATHER_ICONS.put("50n", R.drawable.weather_myst);

        // Register for activity lifecycle callbacks
        registerActivityLifecycleCallbacks(this);

        // Dallanex is set up before the general access SDK. Both receive the dbHelper and
        // dataManager created above.
        initializeDallanexSdk();
        initializeSdk();

        // Apply the saved theme mode
        ThemeHelper.INSTANCE.applyTheme(dataManager.getGetSelectedThemeMode());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Appended on every creation, including recreation after a configuration change.
        activityHistoryList.add(activity.getClass());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Pre-increment, then compare. On rotation the old activity stops (1→0, flag true) and the
        // new one starts (0→1), and the true flag skips this block. After Home and return, 0→1
        // with flag false does enter it.
        if (++activeActivityCount == 1 && !isActivityChangingConfigurations) {
            // The app has entered the foreground
            if (dataManager != null && dataManager.isActive()) {
                // These states go to the Datadog logger only when plantDatadogLogger has stored
                // one; the formatted message is logged either way.
                String bluetoothState = IntegrationHelper.Companion.getInstance(getApplicationContext()).getBluetoothState();
                String locationPermissionState = IntegrationHelper.Companion.getInstance(getApplicationContext()).getLocationPermissionState();
                String locationServiceState = IntegrationHelper.Companion.getInstance(getApplicationContext()).getLocationServiceState();
                if (DataDogLogger.INSTANCE.getLogger() != null) {
                    DataDogLogger.INSTANCE.getLogger().addAttribute("Custom.Permission.bluetoothState", bluetoothState);
                    DataDogLogger.INSTANCE.getLogger().addAttribute("Custom.Permission.locationPermission", locationPermissionState);
                    DataDogLogger.INSTANCE.getLogger().addAttribute("Custom.Permission.locationServiceEnable", locationServiceState);
                }

                String message = context.getResources().getString(R.string.permission_message_format, locationPermissionState, bluetoothState, locationServiceState);
                Timber.d(message);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;

        // Prompts only when all three update values are stored; a force upgrade selects
        // "app_update_require" instead of "app_update_available". It runs on every resume, so the
        // prompt check repeats each time an activity returns.
        if (dataManager.isForceUpgrade() != null && dataManager.getPlayStoreUrl() != null && dataManager.getAppUpdateMessage() != null) {
            String appUpdateRequired = "app_update_available";
            if (dataManager.isForceUpgrade())
                appUpdateRequired = "app_update_require";
            BaseServerDataHelper.Companion.checkLoginAndValidateSettingsStatus(currentActivity, appUpdateRequired, dataManager.getAppUpdateMessage(), dataManager.getPlayStoreUrl(), dataManager.isForceUpgrade());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Compares class names, so a CallActivity stays current while paused.
        if(!(activity.getClass().getName().equals(CallActivity.class.getName()))) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrements even for configuration-change stops; the matching start increments it back.
        --activeActivityCount;

        // Update the activity changing configurations flag
        isActivityChangingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Treated as a kill when no activity is started and this destroy is not for recreation.
        // For example, backing out of the last activity drops the count to 0 on stop, then its
        // destroy arrives here.
        if (activeActivityCount == 0 && !activity.isChangingConfigurations()) {
            // The app has been killed
            Timber.d("App - onActivityDestroyed - appState: Killed");
            featureFlagHelper.closeLDClient();

            // Records the app-closed status on the beacon helper singleton.
            BeaconHelper.Companion.getInstance(this).updateAppCloseStatus(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Stores the new device language, lets LocaleHelper derive the app locale from
        // dataManager, then writes that locale and its layout direction into newConfig.
        super.onConfigurationChanged(newConfig);
        Locale newLanguage = newConfig.locale;
        dataManager.setDeviceLanguage(newLanguage.getLanguage());

        // Apply the new language to the app
        LocaleHelper.INSTANCE.setAppLocale(dataManager);
        newConfig.setLocale(LocaleHelper.INSTANCE.getAppLocale());
        newConfig.setLayoutDirection(LocaleHelper.INSTANCE.getAppLocale());
        App.context.createConfigurationContext(newConfig);
    }

    /**
     * Removes every Timber tree, then plants one that forwards to a new Datadog logger, so a
     * repeat call with new user data leaves only the new tree. It also stores the logger for
     * onActivityStarted.
     */
    public void plantDatadogLogger(String userEmail, String userName, String propertyId, String propertyName){
        try {
            Timber.uprootAll();
            com.datadog.android.log.Logger logger = new com.datadog.android.log.Logger.Builder()
                    .setLoggerName(BuildConfig.APPLICATION_ID)
                    .setNetworkInfoEnabled(true)
                    .setLogcatLogsEnabled(true)
                    .setDatadogLogsEnabled(true)
                    .setBundleWithRumEnabled(true)
                    .setBundleWithTraceEnabled(true)
                    .build();
            // The property name is added only together with a non-empty property id.
            if (propertyId != null && !propertyId.isEmpty()) {
                logger.addAttribute("Custom.Property.id", propertyId);
                logger.addAttribute("Custom.Property.name", propertyName);
            }
            if(dataManager != null && dataManager.getBaseUrl() != null) {
                logger.addTag("rise-api-domain", dataManager.getBaseUrl());
            }

            // No user id is passed; only the name and email identify the user.
            Datadog.setUserInfo(null, userName, userEmail);
            Timber.plant(new DataDogTimberTree(logger));
            DataDogLogger.INSTANCE.setLogger(logger);
            Timber.d("plantDatadogLogger called, userEmail: " + userEmail);
        } catch (Exception e) {
            // An exception after uprootAll leaves Timber with no tree planted.
            e.printStackTrace();
        }
    }

    /**
     * Empty until onCreate fills it; get returns null for an icon key that is not listed.
     */
    public static final Map<String, Integer> WEATHER_ICONS = new HashMap<>();
}
