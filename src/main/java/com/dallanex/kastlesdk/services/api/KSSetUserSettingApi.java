/*
 * Saves the user's sound, vibrate and unlock-distance settings, either by posting them to the
 * server's Preferences endpoint or, when the device is offline or earlier changes are still
 * unsynced, by storing them locally for a later sync. The constructor checks the network and auth
 * token and builds the preference list and request, while executeRequest runs the validations and
 * picks the online or offline path. Server replies come back through onResponse or onError. Every
 * path ends in one response to mCallback, and successful paths also start a background thread that
 * writes the list to preferences, the database and the BLE model.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager$$ExternalSyntheticOutline1;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSAPIServiceDataModel;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSSaveAppPreferencesRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSSetPreferenceNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSUserPreferences;
import com.dallanex.kastlesdk.services.api.model.response.KSPreferenceSettingData;
import com.dallanex.kastlesdk.services.api.model.response.KSPreferenceSettingResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.database.model.KSUserPreferenceDataModel;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSOfflineUserPreferenceManager;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel;

import java.util.ArrayList;

/**
 *  API class implementation for set user setting preference.
 */
public class KSSetUserSettingApi extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSSetUserSettingApi.class.getSimpleName();
    public final KSServiceCallback mCallback;

    public final KSUserSettingModel mPreferenceModel;

    /**
     * Built only in the constructor when the network and auth check passes or only the network is
     * unavailable; otherwise it stays null and saveUserPreferences writes nothing.
     */
    public ArrayList<KSUserPreferences> mPreferencesList;
    /**
     * Null when the constructor's check failed, which is why executeRequest guards the execute
     * call.
     */
    public KSGsonRequest<KSSetPreferenceNetworkResponse, KSSaveAppPreferencesRequest> mGsonRequest;

    /**
     * Initialize the API class with required data
     * @param model - UserSetting Model with required data
     * @param callback - Callback to service layer
     */

    public  KSSetUserSettingApi(KSUserSettingModel model, KSServiceCallback callback) {
        super(KSAppPreference.getPrimaryUserCardHolderId());
        mCallback = callback;

        this.mPreferenceModel = model;

        // Check network & auth token state before creating request
        String securityToken = Utils.getSecurityTokenFromPreference();
        // A non-null error other than network unavailable (9000) is reported to the callback from
        // inside the constructor, before executeRequest is ever called, and neither the preference
        // list nor the request is built. Network unavailable is left to executeRequest's offline path.
        KSError error = Utils.networkAndAuthCheck(securityToken);
        if(error != null && (error.getCode() != 9000 || model == null)) {
            prepareAndSendResponse(error);
        } else {
            // Create request data provider and gson request instance
            KSRequestProvider<KSSaveAppPreferencesRequest> requestProvider = new KSRequestProvider<>();
            String url = KSNetworkConfig.BASE_URL + "Preferences";
            requestProvider.setUrl(url);
            requestProvider.setHeaders(getHeaders());

            mPreferencesList = new ArrayList<>();

            KSSaveAppPreferencesRequest currentRequest = new KSSaveAppPreferencesRequest();

            // Each setting becomes one entry with a fixed id that saveUserPreferences switches on,
            // and booleans travel as 1 or 0. For example, sound on, vibrate off and distance d
            // give (1,1,Sound), (3,0,Vibrate), (4,d,GlobalSensitivity).
            KSUserPreferences soundPref = new KSUserPreferences();
            soundPref.setId(1);
            soundPref.setValue(model.getSoundEnable() ? 1 : 0);
            soundPref.setName("Sound");
            mPreferencesList.add(soundPref);


            KSUserPreferences vibratePref = new KSUserPreferences();
            vibratePref.setId(3);
            vibratePref.setValue(model.getVibrateEnable() ? 1 : 0);
            vibratePref.setName("Vibrate");
            mPreferencesList.add(vibratePref);


            KSUserPreferences unLockdoorSettingPref = new KSUserPreferences();
            unLockdoorSettingPref.setId(4);
            // The distance goes in unchanged; it is only checked later, in executeRequest.
            unLockdoorSettingPref.setValue(model.getUnlockDoorDistance());
            unLockdoorSettingPref.setName("GlobalSensitivity");
            mPreferencesList.add(unLockdoorSettingPref);

            currentRequest.setUserPreferences(mPreferencesList);


            requestProvider.setBody(currentRequest);
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSSetPreferenceNetworkResponse.class);
            // This object is passed as both listeners, so server results arrive in onResponse and
            // onError.
            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
        }
    }

    /**
     * Start the network request
     */

    public void executeRequest() {

        // The checks run in a fixed order, and the first failure sends its error and stops, so a
        // missing cardholder id is reported before a missing model.
        if (TextUtils.isEmpty(mCardHolderData.getCardholderID())) {
            KSError error = Utils.prepareError(9003);
            prepareAndSendResponse(error);
            return;
        }

        if (mPreferenceModel == null) {
            KSError error = Utils.prepareError(9004);
            prepareAndSendResponse(error);
            return;
        }

        //Validation of ReaderUnlockDistance
        if(!KSUserPreferenceUtil.isValidReaderUnlockDistance(mPreferenceModel.getUnlockDoorDistance())) {
            Context appContext = DallanexManager.getInstance().getAppContext();
            KSError error ;

            // If app context is null,
            // create error with error code and without message
            if (appContext != null) {
                String unlockingDistanceMsg = appContext.getString(R.string.error_user_preference_unlocking_distance);
                error = Utils.prepareError(9007, unlockingDistanceMsg);
            } else {
                error = Utils.prepareError(9007);
            }

            prepareAndSendResponse(error);
            return;
        }

        KSUserPreferenceDataModel existingUserPreferenceData = KSAPIServiceDataModel.getInstance().getUserPreferenceDataForCardHolder(mCardHolderData.getCardholderID());
        // While an earlier offline change is still marked dirty, this change is also stored
        // offline and no network call is made.
        if(existingUserPreferenceData.isPreferenceDirtyState()) {
            DallanexLogger.i(TAG,"Preference is working on offline mode due to dirty state of preference, updating user setting preference data into app storage");
            sendOfflineUpdateUserSettingResponse();
            return;
        }

        // Validate pre-request conditions before executing the request
        KSError error = validatePreRequestConditions();
        if(error == null) {
            // Create request data provider and gson request instance
            createRequestInstance();

            // Execute network request
            if(mGsonRequest != null)  mGsonRequest.execute();
        } else {
            // Only code 9000 falls back to the offline save; any other pre-request error goes
            // straight to the caller.
            if(error.getCode() == 9000) {
                DallanexLogger.i(TAG,"Preference is working on Offline Mode due to network unavailable, updating user setting preference data into app storage");
                sendOfflineUpdateUserSettingResponse();
            } else {
                prepareAndSendResponse(error);
            }
        }
    }

    /**
     * Set Preference network response callback
     * @param networkResponse - Simple network response or Error
     */
    @Override
    public void onError(KSError networkResponse) {
        // Network failures are passed through unchanged, and nothing is saved locally.
        prepareAndSendResponse(networkResponse);
    }

    /**
     * Set Preference network response callback
     * @param response - Set Preference Response
     */

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        // The cast relies on the response class set on the request in the constructor.
        KSSetPreferenceNetworkResponse networkResponse = (KSSetPreferenceNetworkResponse) response;
        if (networkResponse.isSuccess()) {
            prepareAndSendResponse(null);
        } else {
            // A reply that reports failure becomes a 9002 error, with the server's message when it
            // sent one.
            if (!TextUtils.isEmpty(networkResponse.getMessage())) {
                KSError error = Utils.prepareError(9002, networkResponse.getMessage());
                prepareAndSendResponse(error);
                DallanexLogger.i(TAG, networkResponse.getMessage());
            } else {
                prepareAndSendResponse(Utils.prepareError(9002));
            }
        }
    }

    /**
     * Prepare and send network response to service layer
     * @param error Error message
     */
    public final void prepareAndSendResponse(KSError error) {
        KSPreferenceSettingResponse response = new KSPreferenceSettingResponse();
        KSPreferenceSettingData data = new KSPreferenceSettingData();
        // Settings are saved locally only when there is no error. The save runs on a new thread,
        // so the callback can fire before storage is updated. Error responses still carry an empty
        // data object.
        if (error == null) {
            new Thread(() -> saveUserPreferences(this, false)).start();
            Context context = DallanexManager.getInstance().getAppContext();
            data.setSuccessMessage(context.getString(R.string.set_preference_success_msg));
        }
        response.setError(error);
        response.setData(data);
        mCallback.onResponse(response);
    }

    /**
     * Always reports success with no error. It saves with the dirty flag true, marks the dirty
     * state and schedules a later sync.
     */
    public final void sendOfflineUpdateUserSettingResponse() {
        KSPreferenceSettingResponse response = new KSPreferenceSettingResponse();
        KSPreferenceSettingData data = new KSPreferenceSettingData();
        new Thread(() -> saveUserPreferences(this, true)).start();
        KSOfflineUserPreferenceManager.setPreferenceDirtyState(true);
        KSOfflineUserPreferenceManager.scheduleServiceForOfflinePreferenceInSync();
        Context context = DallanexManager.getInstance().getAppContext();
        data.setSuccessMessage(context.getString(R.string.set_preference_success_msg));
        response.setData(data);
        mCallback.onResponse(response);
    }

    /**
     * Update saved user preference with new user preference setting
     */
    private static void saveUserPreferences(KSSetUserSettingApi mContext, boolean isPreferenceDirtyUpdate) {
        // Stays null when the preference list was never built, so nothing is stored in that case.
        KSUserPreferenceDataModel dataModel = null;
        if(mContext.mPreferencesList != null) {
            KSAppDatabase dbInstance = FragmentManager$$ExternalSyntheticOutline1.m();
            KSUserPreferenceDataModel existingPreference = KSDatabaseUtil.getCardholderUserPreferenceData(dbInstance, mContext.mCardHolderData.getCardholderID());
            // The database is closed right after the read; the write happens later, through
            // savePreferenceInDataBase.
            KSDatabaseUtil.closeDatabase(dbInstance);
            dataModel = existingPreference;

            // With no stored row, a new model keyed to this cardholder is created, so the first
            // save creates the record.
            if(dataModel == null) {
                DallanexLogger.i(TAG, "Existing User Preference Data is null for this CardHolder - " + mContext.mCardHolderData.getCardholderID());
                dataModel = new KSUserPreferenceDataModel();
                dataModel.setCardholderID(mContext.mCardHolderData.getCardholderID());
            }

            for (KSUserPreferences userPreference: mContext.mPreferencesList) {
                int value = userPreference.getValue();
                // The ids must match the ones set in the constructor, and any other id is ignored.
                // A value of 1 means enabled and any other value means disabled.
                switch (userPreference.getId()) {
                    case 1: {
                        KSUserPreferenceUtil.saveSoundEnabled(value == 1);
                        dataModel.setIsSoundEnable(value == 1);
                    } break;

                    case 3: {
                        KSUserPreferenceUtil.saveVibrateEnabled(value == 1);
                        dataModel.setIsVibrateEnable(value == 1);
                    } break;

                    case 4: {
                        KSUserPreferenceUtil.saveUnlockDoorDistance(value);
                        dataModel.setUnlockDoorDistance(value);
                    } break;
                }
            }
        }

        if(dataModel != null) {
            // Offline saves store true and server-confirmed saves store false, so a successful
            // online save clears the dirty state that executeRequest checks.
            dataModel.setIsPreferenceDirtyState(isPreferenceDirtyUpdate);
            KSUserPreferenceUtil.savePreferenceInDataBase(dataModel);
            KSUserPreferenceUtil.syncPreferencesInBLEModel();
        }
    }
}
