/*
 * Checks that a cardholder id is present, has stored cardholder data with a non-empty security
 * token, passes KSBLEUtil.isValidUser, and has the touchless subscription flag set, then fetches
 * user preferences on a background thread. The nested callback stores the returned elevator
 * buildings, marks each building's system id as touchless-enabled, and puts the response's
 * Bluetooth details into the data model's map under each system id; this work runs on another
 * thread. Results reach the caller only through sendResponse, which posts a
 * KSGetElevatorPreferencesResponse carrying just the error (null on success) to the main looper.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSAPIServiceDataModel;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSGetElevatorPreferencesResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSGetUserPreferencesResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.List;

/**
 * Fetches the user preferences holding the touchless elevator buildings of a cardholder
 */
public class KSGetElevatorPreferencesApi {
    /**
     * Receiver of the final response; when null, sendResponse posts a task that delivers nothing.
     */
    public final KSServiceCallback mCallback;

    /**
     * Set by the preferences callback from the response data and then read on a separate thread;
     * null until a successful response arrives.
     */
    public List<KSElevatorBuilding> mElevatorBuildings;

    /**
     * Checked in execute; a null or empty value fails with error 9003 before any lookup.
     */
    public final String cardHolderId;

    /**
     * Takes the primary user's cardholder id from app preferences.
     */
    public KSGetElevatorPreferencesApi(KSServiceCallback callback) {
        this.cardHolderId = KSAppPreference.getPrimaryUserCardHolderId();
        this.mCallback = callback;
    }

    public KSGetElevatorPreferencesApi(KSServiceCallback callback, String cardHolderId) {
        this.cardHolderId = cardHolderId;
        this.mCallback = callback;
    }

    /** validating the cardholder Id and invoking the updateUserPreferencesApi */
    public void execute() {
        // Fails fast so the data model lookups below never run with a null or empty id.
        if (TextUtils.isEmpty(cardHolderId)) {
            KSError error = new KSError();
            error.setCode(9003);
            error.setDescription("Authentication failed.");
            sendResponse(error);
            return;
        }

        // Error 9003 when no cardholder data is stored for the id, when its security token is
        // empty, or when KSBLEUtil.isValidUser returns false.
        if (!TextUtils.isEmpty(cardHolderId) && (KSAPIServiceDataModel.getInstance().getCardHolderData(cardHolderId) == null
                || TextUtils.isEmpty(KSAPIServiceDataModel.getInstance().getCardHolderData(cardHolderId).getSecurityToken()))
                || !KSBLEUtil.isValidUser()) {
            KSError error = new KSError();
            error.setCode(9003);
            error.setDescription("Authentication failed.");
            sendResponse(error);
        } else if (!KSAppPreference.isTouchlessSubscriptionEnabled()) {
            KSError error = new KSError();
            error.setCode(9005);
            Context context = DallanexManager.getInstance().getAppContext();
            if (context != null) {
                error.setDescription(context.getString(R.string.touchless_elevator_subscription_error_message));
            }
            sendResponse(error);
        } else {

            // execute returns at once; the outcome arrives later through the nested callback and
            // sendResponse.
            new Thread(this::updateUserPreferencesApi).start();
        }


    }

    private void updateUserPreferencesApi() {
        // The callback holds this instance so it can fill mElevatorBuildings and reach mCallback.
        new KSGetUserPreferencesApi(new KSGetUserPreferncesApiCallback(KSGetElevatorPreferencesApi.this)).executeRequest();
    }


    /**
     * Static nested class that reaches the outer api through an explicit field instead of an
     * implicit outer reference.
     */
    private static final class KSGetUserPreferncesApiCallback implements  KSServiceCallback {

        private final KSGetElevatorPreferencesApi api;

        public KSGetUserPreferncesApiCallback(KSGetElevatorPreferencesApi api) {
            this.api = api;
        }

        @Override
        public void onResponse(KSServiceResponse response) {
            // The cast throws ClassCastException if the delivered response is of another type.
            KSGetUserPreferencesResponse createResponse = (KSGetUserPreferencesResponse) response;
            if (createResponse.getError() == null && createResponse.getData() != null) {
                api.mElevatorBuildings = createResponse.getData().getElevatorBuildings();
                DallanexLogger.i("KSGetElevatorPreferencesApi", "User Preference API Response received = " + api.mElevatorBuildings);

                // Preference writes and map updates run on a new thread, and the response is sent
                // only after they finish.
                new Thread(() -> {
                    if (api.mElevatorBuildings != null && !api.mElevatorBuildings.isEmpty()) {
                        for (KSElevatorBuilding preferenceData : api.mElevatorBuildings) {
                            // Each building's system id is marked enabled, and the read on the
                            // next line then decides whether the subscription flag is also set.
                            KSAppPreference.setTouchlessElevatorEnabled(preferenceData.getSystemId(), true);
                            if (KSAppPreference.isTouchlessElevatorEnabled(preferenceData.getSystemId())) {
                                KSAppPreference.setTouchlessSubscriptionEnabled(true);
                            }
                            // Every system id maps to the same Bluetooth details object from this
                            // response; a repeated system id leaves a single map entry.
                            KSAPIServiceDataModel.getInstance().getTouchlessElevatorBluetoothDeviceMap().put(preferenceData.getSystemId(), createResponse.getData().getBluetoothDetails());
                        }
                        if (api.mCallback != null) {
                            // The outer check guarantees a null error here, so the caller sees
                            // success.
                            api.sendResponse(createResponse.getError());
                        }
                    } else {
                        // A null or empty building list still reports success (null error) without
                        // touching preferences or the map.
                        api.sendResponse(createResponse.getError());
                    }
                }).start();

            } else {
                // Also reached when the error is null but the data is null, in which case the
                // caller receives a null error.
                api.sendResponse(createResponse.getError());
            }
        }
    }

    /**
     * A new main-looper handler on each call makes the callback run on the main thread whichever
     * thread calls this; the response carries only the error.
     */
    public final void sendResponse(KSError error) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (mCallback != null) {
                KSGetElevatorPreferencesResponse response = new KSGetElevatorPreferencesResponse();
                response.setError(error);
                mCallback.onResponse(response);
            }
        });
    }
}
