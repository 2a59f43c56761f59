/*
 * Sets a card holder's default elevator floor for a building on the server and then mirrors that
 * choice locally. execute checks for a stored security token, builds a POST to SetDefaultFloor
 * carrying the building and floor ids, and starts a worker thread. The reply lands in onResponse
 * or onError, and both pass it to prepareAndSendResponse. On success, a background thread writes
 * the default floor to the database, refreshes in-memory elevator data once initialization is
 * done, and rebuilds the building model. In every case the finished
 * KSSetElevatorFloorPreferenceResponse is posted to the main looper.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.perf.session.gauges.MemoryGaugeCollector$$ExternalSyntheticLambda0;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSSetElevatorPreferenceRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidateUserNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.services.api.model.response.KSSetElevatorFloorPreferenceData;
import com.dallanex.kastlesdk.services.api.model.response.KSSetElevatorFloorPreferenceResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.norvevik.mobileaccesscore.OpenpathForegroundService$$ExternalSyntheticLambda18;

import java.util.List;

public class KSSetElevatorPreferencesApi extends KSVolleyBaseNetworkAPI {
    public KSGsonRequest<KSValidateUserNetworkResponse, KSValidateUser> mGsonRequest;

    /**
     * Card holder whose preference is changed; used for the base class, the database update and
     * the rebuilt building model.
     */
    public final String cardHolderId;
    public final KSServiceCallback mCallback;
    /**
     * Supplies the building id for the request body and for every database lookup on success; its
     * address is also copied onto the rebuilt model.
     */
    public final KSElevatorBuilding mElevatorBuilding;
    public final KSElevatorFloor mElevatorFloor;

    /**
     * Targets the primary user, reading the stored card holder id once for the base class and
     * again for the field.
     */
    public KSSetElevatorPreferencesApi(KSElevatorBuilding elevatorBuilding, KSElevatorFloor defaultElevatorFloor, KSServiceCallback callback) {
        super(KSAppPreference.getPrimaryUserCardHolderId());
        this.cardHolderId = KSAppPreference.getPrimaryUserCardHolderId();
        this.mElevatorBuilding = elevatorBuilding;
        this.mElevatorFloor = defaultElevatorFloor;
        this.mCallback = callback;
    }

    /**
     * Targets an explicitly given card holder instead of the primary user.
     */
    public KSSetElevatorPreferencesApi(KSElevatorBuilding elevatorBuilding, KSElevatorFloor defaultElevatorFloor, KSServiceCallback callback, String mCardHolderId) {
        super(mCardHolderId);
        this.mElevatorBuilding = elevatorBuilding;
        this.mElevatorFloor = defaultElevatorFloor;
        this.cardHolderId = mCardHolderId;
        this.mCallback = callback;
    }

    @Override
    public void createRequestInstance() {
        KSRequestProvider requestProvider = new KSRequestProvider<>();
        // The response is parsed into KSBaseNetworkResponse, whose success flag and message drive
        // onResponse.
        requestProvider.setUrl(KSNetworkConfig.BASE_URL + "SetDefaultFloor");
        requestProvider.setHeaders(getHeaders());
        KSSetElevatorPreferenceRequest requestBody = new KSSetElevatorPreferenceRequest();
        requestBody.setBuildingId(this.mElevatorBuilding.getBuildingId());
        requestBody.setFloorId(this.mElevatorFloor.getFloorId());
        requestProvider.setBody(requestBody);
        requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
        requestProvider.setResponseClass(KSBaseNetworkResponse.class);
        this.mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
    }

    public void execute() {
        // With no primary security token stored, the call fails at once with error 9003 through
        // the normal response path, so no request is built and no thread is started.
        if (KSAppPreference.getPrimaryUserSecurityToken().equals("")) {
            prepareAndSendResponse(Utils.prepareError(9003), null);
            return;
        }
        // Built on the caller's thread before the worker starts, so mGsonRequest is assigned by
        // the time that thread runs.
        createRequestInstance();
        Thread thread = new Thread(new OpenpathForegroundService$$ExternalSyntheticLambda18(this, 1));
        thread.start();
    }

    @Override
    public void onError(KSError serviceError) {
        prepareAndSendResponse(serviceError, null);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        KSBaseNetworkResponse responseObj = (KSBaseNetworkResponse) response;
        KSError error;
        if (responseObj.isSuccess()) {
            // An empty server message falls back to the SDK's own success string, so the success
            // data carries that string whenever the server sends none.
            prepareAndSendResponse(null, TextUtils.isEmpty(responseObj.getMessage()) ? DallanexManager.getInstance().getAppContext().getString(R.string.message_set_elevator_preference_success) : responseObj.getMessage());
            return;
        }
        // Failures always become error 9002. The server message, when present, is attached and
        // logged; otherwise the error carries no server message.
        if (!TextUtils.isEmpty(responseObj.getMessage())) {
            error = Utils.prepareError(9002, responseObj.getMessage());
            DallanexLogger.i("KSSetElevatorPreferencesApi", responseObj.getMessage());
        } else {
            error = Utils.prepareError(9002);
        }
        prepareAndSendResponse(error, null);
    }

    public final void prepareAndSendResponse(KSError error, String successMessage) {
        final KSSetElevatorFloorPreferenceResponse setElevatorFloorPreferenceResponse = new KSSetElevatorFloorPreferenceResponse();
        // Only a successful call touches the database; an error is wrapped and posted at once.
        if (error == null) {
            // Store the new default floor and refresh the cached elevator data off the main thread
            new Thread(new Runnable() {
                public void run() {
                    KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext());
                    // Writes the chosen building and floor as this card holder's default before
                    // any reads below, so the rebuilt data reflects the new choice.
                    KSDatabaseUtil.updateDatabaseForDefaultFloor(database, KSSetElevatorPreferencesApi.this.mElevatorBuilding.getBuildingId(), KSSetElevatorPreferencesApi.this.mElevatorFloor.getFloorId(), KSSetElevatorPreferencesApi.this.cardHolderId);
                    // The in-memory elevator list and the readers' elevator data are refreshed
                    // only after initialization is done. Before that, only the database changes.
                    // Afterwards the list is rebuilt from subscriptions, buildings and floors and
                    // set on the BLE reader list.
                    if (KSBLEServiceDataModel.getInstance().isIsInitializationDone()) {
                        List<KSElevatorBuilding> elevatorBuildingList = KSBLEServiceHelper.getElevatorBuildings(KSDatabaseUtil.getReaderInstSubscriptions(database), KSDatabaseUtil.getElevatorBuildingData(database), KSDatabaseUtil.getElevatorFloorData(database));
                        KSBLEServiceDataModel.getInstance().setElevatorBuildingList(elevatorBuildingList);
                        KSBLEServiceHelper.setElevatorBuildingDataForReader(KSBLEServiceDataModel.getInstance().getBLEReaderList(), elevatorBuildingList);
                    }
                    // Builds the returned model from the updated rows for this one building and
                    // card holder. The address is taken from the building passed in, and the
                    // database is closed only after this last read.
                    KSElevatorBuilding elevatorBuildingModel = KSBLEServiceHelper.getElevatorBuildingInstance(KSDatabaseUtil.getElevatorBuildingDataByBuildingId(database, KSSetElevatorPreferencesApi.this.mElevatorBuilding.getBuildingId()), KSDatabaseUtil.getElevatorFloorsByBuildingID(database, KSSetElevatorPreferencesApi.this.mElevatorBuilding.getBuildingId()), KSSetElevatorPreferencesApi.this.cardHolderId);
                    elevatorBuildingModel.setBuildingAddress(KSSetElevatorPreferencesApi.this.mElevatorBuilding.getBuildingAddress());
                    KSDatabaseUtil.closeDatabase(database);
                    KSSetElevatorFloorPreferenceData elevatorFloorPreferenceData = new KSSetElevatorFloorPreferenceData();
                    elevatorFloorPreferenceData.setElevatorBuilding(elevatorBuildingModel);
                    elevatorFloorPreferenceData.setSuccessMessage(successMessage);
                    setElevatorFloorPreferenceResponse.setData(elevatorFloorPreferenceData);
                    // Posting to the main looper means delivery happens on the main thread, after
                    // all database work has finished.
                    new Handler(Looper.getMainLooper()).post(new MemoryGaugeCollector$$ExternalSyntheticLambda0(KSSetElevatorPreferencesApi.this, setElevatorFloorPreferenceResponse, 1));
                }
            }).start();
            return;
        }
        setElevatorFloorPreferenceResponse.setError(error);
        // Error results skip the database and go straight to the main thread, using the same
        // delivery as the success path.
        new Handler(Looper.getMainLooper()).post(new MemoryGaugeCollector$$ExternalSyntheticLambda0(this, setElevatorFloorPreferenceResponse, 1));
    }
}
