/*
 * Routes each service call of the KSServiceManagerInteractor and
 * KSServiceManagerInternalInteractor interfaces to a dedicated API object. Every void method
 * builds a fresh API instance from its arguments and callback, then starts it at once. The class
 * holds no fields, so calls share no state here and need no particular order. Results reach the
 * supplied KSServiceCallback rather than a return value. Four methods (deleteDigitalCards,
 * getAvailableKeys, offlineLockInfo, remoteUnlock) start a new Thread so the caller returns before
 * the work begins, and isBLEUser is the only method that returns a value, read from
 * KSAppPreference.
 */
package com.dallanex.kastlesdk.services.api.common;

import com.dallanex.kastlesdk.KSServiceManagerInteractor;
import com.dallanex.kastlesdk.services.api.KSAddNfcCardApi;
import com.dallanex.kastlesdk.services.api.KSAdvanceSettingApi;
import com.dallanex.kastlesdk.services.api.KSTelmetiaKeyApi;
import com.dallanex.kastlesdk.services.api.KSTelmetiaLockTourApi;
import com.dallanex.kastlesdk.services.api.KSAttestHealthStatusAPI;
import com.dallanex.kastlesdk.services.api.KSAuditLockdataApi;
import com.dallanex.kastlesdk.services.api.KSAvailableKeysTask;
import com.dallanex.kastlesdk.services.api.KSBLEHeartbeatApi;
import com.dallanex.kastlesdk.services.api.KSBuildingEntryExitApi;
import com.dallanex.kastlesdk.services.api.KSBuildingEntryExitListApi;
import com.dallanex.kastlesdk.services.api.KSCallElevatorApi;
import com.dallanex.kastlesdk.services.api.KSDeleteAllDigitalCardsApi;
import com.dallanex.kastlesdk.services.api.KSDeviceInformationAPI;
import com.dallanex.kastlesdk.services.api.KSFetchDigitalKeysApi;
import com.dallanex.kastlesdk.services.api.KSFetchRemoteReaders;
import com.dallanex.kastlesdk.services.api.KSFetchSubscriptionDataAPI;
import com.dallanex.kastlesdk.services.api.KSFetchZoneDetailsAPI;
import com.dallanex.kastlesdk.services.api.KSGenerateTempPinApi;
import com.dallanex.kastlesdk.services.api.KSGetAddedKeysAPI;
import com.dallanex.kastlesdk.services.api.KSGetAppPreferenceApi;
import com.dallanex.kastlesdk.services.api.KSGetElevatorPreferencesApi;
import com.dallanex.kastlesdk.services.api.KSGetRegisteredCardHoldersApi;
import com.dallanex.kastlesdk.services.api.KSNonBleReadersApi;
import com.dallanex.kastlesdk.services.api.KSOfflineLockInfoApi;
import com.dallanex.kastlesdk.services.api.KSRefreshReadersAPI;
import com.dallanex.kastlesdk.services.api.KSRegisterUserWithPinApi;
import com.dallanex.kastlesdk.services.api.KSRemoteSettingPreferenceAPI;
import com.dallanex.kastlesdk.services.api.KSRemoteUnlockApi;
import com.dallanex.kastlesdk.services.api.KSReportOfflineAccessApi;
import com.dallanex.kastlesdk.services.api.KSSetAwakeAppApi;
import com.dallanex.kastlesdk.services.api.KSSetElevatorPreferencesApi;
import com.dallanex.kastlesdk.services.api.KSSetUserSettingApi;
import com.dallanex.kastlesdk.services.api.KSUnregisterUserAPI;
import com.dallanex.kastlesdk.services.api.KSUpdateDeviceIdApi;
import com.dallanex.kastlesdk.services.api.KSValidateUpgradeUserApi;
import com.dallanex.kastlesdk.services.api.KSValidateUserApi;
import com.dallanex.kastlesdk.services.api.KSValidateUserTokenAPI;
import com.dallanex.kastlesdk.services.api.KSZoneSettingPreferenceAPI;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaKeyRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaLockTourRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAuditLockDataRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSOfflineLockNetworkRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBeaconNetworkData;
import com.dallanex.kastlesdk.services.api.model.request.KSAttestHealthModel;
import com.dallanex.kastlesdk.services.api.model.request.KSBuildingEntryExit;
import com.dallanex.kastlesdk.services.api.model.request.KSDeleteDigitalCardRequest;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithPin;
import com.dallanex.kastlesdk.services.api.model.request.KSRemoteSettingsModel;
import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.services.api.model.request.KSReportOfflineAccessData;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUpgradeUserRequest;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser;
import com.dallanex.kastlesdk.services.api.model.request.KSZoneSettingsModel;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel;

import java.util.List;

/**
 * Holds no state, so one instance can serve any number of calls; each call creates its own API
 * object.
 */
public class KSServiceManagerImplementor implements KSServiceManagerInteractor, KSServiceManagerInternalInteractor {
    @Override
    public void telmetiaKey(KSTelmetiaKeyRequest telmetiaKeyRequest, KSServiceCallback callBack) {
        // A new API object is built per call, so repeated calls send repeated requests.
        new KSTelmetiaKeyApi(telmetiaKeyRequest, callBack).executeRequest();
    }

    @Override
    public void telmetiaLockTour(KSTelmetiaLockTourRequest tourRequest, KSServiceCallback callBack) {
        new KSTelmetiaLockTourApi(tourRequest, callBack).executeRequest();
    }

    @Override
    public void attestHealthStatus(KSAttestHealthModel data, KSServiceCallback callBack) {
        new KSAttestHealthStatusAPI(data, callBack).executeRequest();
    }

    @Override
    public void bleHeartBeat(KSServiceCallback callBack) {
        new KSBLEHeartbeatApi(callBack).executeRequest();
    }

    @Override
    public void buildingEntryExit(KSBuildingEntryExit buildingEntryExit, KSServiceCallback callBack) {
        new KSBuildingEntryExitApi(buildingEntryExit, callBack).executeRequest();
    }

    @Override
    public void buildingEntryExitList(List<KSBuildingEntryExit> buildingEntryExitList, KSServiceCallback callBack) {
        // The whole list goes to a single KSBuildingEntryExitListApi rather than one request per
        // entry.
        new KSBuildingEntryExitListApi(buildingEntryExitList, callBack).executeRequest();
    }

    @Override
    public void callElevator(KSBeaconNetworkData beaconData, KSElevatorFloor floorData, KSServiceCallback callBack) {
        new KSCallElevatorApi(beaconData, floorData, callBack).executeRequest();
    }

    @Override
    public void callOperationCenter(KSServiceCallback callBack) {
        // Only the callback is passed to KSDeviceInformationAPI; no caller data goes with this
        // call.
        new KSDeviceInformationAPI(callBack).executeRequest();
    }

    @Override
    public void createDigitalCard(KSServiceCallback callBack) {
        // createDigitalCard starts KSAddNfcCardApi with only the callback.
        new KSAddNfcCardApi(callBack).executeRequest();
    }

    @Override
    public boolean isBLEUser() {
        // Reads the flag stored by KSValidateUserApi after a successful validation, which stores
        // true when the server omits it; before any validation the result is whatever
        // KSAppPreference returns by default.
        return KSAppPreference.getIsBLEEnabled();
    }

    @Override
    public void refreshReaderData(KSServiceCallback callback) {
        new KSRefreshReadersAPI(callback).executeRequest();
    }

    @Override
    public void deleteDigitalCards(KSServiceCallback callBack, KSDeleteDigitalCardRequest deleteDigitalCardRequest) {
        // KSDeleteAllDigitalCardsApi is passed to Thread as a Runnable, so it is built on the
        // caller's thread and runs on the new one; the callback comes first in both this method's
        // and the constructor's parameters.
        new Thread(new KSDeleteAllDigitalCardsApi(callBack, deleteDigitalCardRequest)).start();
    }

    @Override
    public void fetchDigitalKeysList(KSServiceCallback callBack) {
        new KSFetchDigitalKeysApi(callBack).executeRequest();
    }

    @Override
    public void fetchRemoteReader(KSServiceCallback callBack) {
        // fetchRemoteReader, fetchZoneDetails, getElevatorFloorPreferences,
        // getRegisteredCardHolders and saveElevatorFloorPreferences start their API with execute()
        // rather than executeRequest(), each using the name its API class defines.
        new KSFetchRemoteReaders(callBack).execute();
    }

    @Override
    public void fetchRemoteReader(String cardHolderId, KSServiceCallback callBack) {
        // The two fetchRemoteReader overloads differ only in whether a cardholder id is passed to
        // the constructor; the same pattern holds for getAppPreferences,
        // getElevatorFloorPreferences, makeRemoteReaderFavorite and saveElevatorFloorPreferences.
        new KSFetchRemoteReaders(cardHolderId, callBack).execute();
    }

    @Override
    public void fetchSubscriptionList(KSServiceCallback callBack) {
        new KSFetchSubscriptionDataAPI(callBack).executeRequest();
    }

    @Override
    public void fetchZoneDetails(KSServiceCallback callBack) {
        new KSFetchZoneDetailsAPI(callBack).execute();
    }

    @Override
    public void generateTempPin(KSServiceCallback callBack) {
        new KSGenerateTempPinApi(callBack).executeRequest();
    }

    @Override
    public void getAddedKeys(KSServiceCallback callBack) {
        new KSGetAddedKeysAPI(callBack).executeRequest();
    }

    @Override
    public void getAppPreferences(String cardholderId, KSServiceCallback callBack) {
        // Both getAppPreferences overloads pass true as the second constructor argument; this one
        // also passes the cardholder id third.
        new KSGetAppPreferenceApi(callBack, true, cardholderId).executeRequest();
    }

    @Override
    public void getAppPreferences(KSServiceCallback callBack) {
        new KSGetAppPreferenceApi(callBack, true).executeRequest();
    }

    @Override
    public void getAvailableKeys(KSServiceCallback callBack) {
        // KSAvailableKeysTask runs as a Runnable on a new thread, so this method returns before
        // the task starts its work.
        new Thread(new KSAvailableKeysTask(callBack)).start();
    }

    @Override
    public void offlineLockInfo(KSOfflineLockNetworkRequest offlineLockRequest, KSServiceCallback callBack) {
        // Unlike the other threaded calls, the API object is constructed inside the thread, so
        // both its constructor and executeRequest run off the caller's thread; offlineLockRequest
        // and callBack are captured by the anonymous Runnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new KSOfflineLockInfoApi(offlineLockRequest, callBack).executeRequest();
            }
        }).start();
    }

    @Override
    public void getElevatorFloorPreferences(KSServiceCallback callBack, String cardholderId) {
        // The parameter order here puts the callback first and the cardholder id second.
        new KSGetElevatorPreferencesApi(callBack, cardholderId).execute();
    }

    @Override
    public void getElevatorFloorPreferences(KSServiceCallback callBack) {
        new KSGetElevatorPreferencesApi(callBack).execute();
    }

    @Override
    public void getRegisteredCardHolders(KSServiceCallback callBack) {
        new KSGetRegisteredCardHoldersApi(callBack).execute();
    }

    @Override
    public void makeRemoteReaderFavorite(KSRemoteSettingsModel kSRemoteSettingsModel, KSServiceCallback callBack) {
        new KSRemoteSettingPreferenceAPI(kSRemoteSettingsModel, callBack).executeRequest();
    }

    @Override
    public void makeRemoteReaderFavorite(KSRemoteSettingsModel kSRemoteSettingsModel, KSServiceCallback callBack, String cardHolderId) {
        // The cardholder id is forwarded as the third constructor argument, after the model and
        // the callback.
        new KSRemoteSettingPreferenceAPI(kSRemoteSettingsModel, callBack, cardHolderId).executeRequest();
    }

    @Override
    public void makeZoneAsFavorite(KSZoneSettingsModel kSZoneSettingsModel, KSServiceCallback callBack) {
        new KSZoneSettingPreferenceAPI(kSZoneSettingsModel, callBack).executeRequest();
    }

    @Override
    public void nonBleReaders(KSServiceCallback callBack) {
        new KSNonBleReadersApi(callBack).executeRequest();
    }


    @Override
    public void pushAuditLockData(KSAuditLockDataRequest auditLockDataRequest, KSServiceCallback callBack) {
        new KSAuditLockdataApi(auditLockDataRequest, callBack).executeRequest();
    }

    @Override
    public void registerUserWithPin(KSRegisterUserWithPin registerUserWithPin, KSServiceCallback callBack) {
        new KSRegisterUserWithPinApi(registerUserWithPin, callBack).executeRequest();
    }

    @Override
    public void remoteUnlock(KSRemoteUnlock remoteUnlock, KSServiceCallback callBack) {
        // KSRemoteUnlockApi itself is the Runnable, so construction happens on the caller's thread
        // and the unlock work on the new one.
        new Thread(new KSRemoteUnlockApi(remoteUnlock, callBack)).start();
    }

    @Override
    public void reportOfflineAccess(KSReportOfflineAccessData reportOfflineAccessData, KSServiceCallback callBack) {
        // The constructor takes the callback before the report data, the reverse of this method's
        // parameter order.
        new KSReportOfflineAccessApi(callBack, reportOfflineAccessData).executeRequest();
    }

    @Override
    public void saveAdvanceSetting(KSAdvanceSettingModel settingModel, KSServiceCallback callBack) {
        new KSAdvanceSettingApi(settingModel, callBack).executeRequest();
    }

    @Override
    public void saveElevatorFloorPreferences(KSElevatorBuilding building, KSElevatorFloor elevator, KSServiceCallback callBack) {
        // The building and the elevator floor are handed over together in one request object.
        new KSSetElevatorPreferencesApi(building, elevator, callBack).execute();
    }

    @Override
    public void saveElevatorFloorPreferences(KSElevatorBuilding building, KSElevatorFloor elevator, KSServiceCallback callBack, String cardHolderId) {
        new KSSetElevatorPreferencesApi(building, elevator, callBack, cardHolderId).execute();
    }

    @Override
    public void saveUserSetting(KSUserSettingModel userPreferenceModel, KSServiceCallback callBack) {
        new KSSetUserSettingApi(userPreferenceModel, callBack).executeRequest();
    }

    @Override
    public void setAppAwake(KSServiceCallback callBack) {
        new KSSetAwakeAppApi(callBack).executeRequest();
    }

    @Override
    public void unregisterUser(KSServiceCallback callBack) {
        new KSUnregisterUserAPI(callBack).executeRequest();
    }

    @Override
    public void updateDeviceId(KSServiceCallback callBack) {
        new KSUpdateDeviceIdApi(callBack).executeRequest();
    }

    @Override
    public void validateAuthorizedUser(KSServiceCallback callBack) {
        // validateAuthorizedUser uses KSValidateUserTokenAPI, a different class from the
        // KSValidateUserApi used by validateUser below.
        new KSValidateUserTokenAPI(callBack).executeRequest();
    }

    @Override
    public void validateUpgradeUserRequest(KSValidateUpgradeUserRequest validateUpgradeUserRequest, KSServiceCallback callBack) {
        new KSValidateUpgradeUserApi(validateUpgradeUserRequest, callBack).executeRequest();
    }

    @Override
    public void validateUser(KSValidateUser requestData, KSServiceCallback callBack) {
        // KSValidateUserApi's constructor edits requestData in place (mobile number and country
        // code fallback, application name, country id), so the caller's object is changed after
        // this call; executeRequest then runs local checks before anything is sent.
        new KSValidateUserApi(requestData, callBack).executeRequest();
    }

}
