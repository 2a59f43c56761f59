/*
 * Registers the primary user with the server using a temporary pin and, on success, stores the
 * returned profile, card and subscription data in app preferences. executeRequest checks the
 * stored security token and the network, then on a new thread builds the POST through
 * createRequestInstance, which validates the pins and fills the body with prepareRequest. The
 * network layer answers through onResponse or onError, and every outcome ends in
 * prepareAndSendResponse, which wraps data or an error for mCallback. A failure whose message
 * contains "Some Error Occurred" is retried once, tracked by retryCounter.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Build;
import android.text.TextUtils;

import androidx.core.graphics.ColorKt$$ExternalSyntheticApiModelOutline7;

import com.google.gson.Gson;
import com.dallanex.kastlesdk.KSTokenManager;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.dormakaba.DormakabaUtil;
import com.dallanex.kastlesdk.dormakaba.model.KeyIdInfo;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSRegisterUserWithPinRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSRegisterUserNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSRegisterUserNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSRegisterUserResponseDormakaba;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithPin;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaCMSData;
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserData;
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSOfflineUserPreferenceManager;

import java.time.LocalDateTime;

public class KSRegisterUserWithPinApi extends KSVolleyBaseNetworkAPI {
    public final KSRegisterUserWithPin mRegisterUserWithPin;
    public final KSServiceCallback mCallback;
    /**
     * Built by createRequestInstance; left null when pin validation fails, which tells the worker
     * thread in executeRequest not to send anything.
     */
    public KSGsonRequest<KSRegisterUserNetworkResponse, KSRegisterUserWithPinRequest> mGsonRequest;
    /**
     * Counts retries made from onResponse; a retry needs it below 1, so an attempt is retried at
     * most once before the error reaches the caller.
     */
    public int retryCounter;

    public KSRegisterUserWithPinApi(KSRegisterUserWithPin registerUserWithPin, KSServiceCallback callback) {
        super(false, KSAppPreference.getPrimaryUserCardHolderId());
        mCallback = callback;
        mRegisterUserWithPin = registerUserWithPin;

        // Only whether the security token is present is logged, never its value.
        DallanexLogger.d(KSRegisterUserWithPinApi.class.getSimpleName(),
                "Security token " + (TextUtils.isEmpty(Utils.getSecurityTokenFromPreference()) ? "missing" : "present"));
    }

    @Override
    public void createRequestInstance() {
        KSRequestProvider requestProvider = new KSRequestProvider();
        requestProvider.setUrl(KSNetworkConfig.BASE_URL + "4.2/RegisterSdkMobileUserWithTempPin");
        requestProvider.setHeaders(getHeaders());

        KSRegisterUserWithPinRequest registerUserRequest = null;

        boolean validated = false;

        // When dual temp pin mode is stored in preferences, the auth pin becomes mandatory;
        // otherwise validation passes without checking any pin.
        boolean registerWithDualTempPin = KSAppPreference.isRegisterDualTempPin();

        if (registerWithDualTempPin) {

            String authPin = mRegisterUserWithPin.getAuthPin();

            if (!TextUtils.isEmpty(authPin)) {
                validated = true;
            }
        } else {
            validated = true;
        }

        if (validated) {
            registerUserRequest = prepareRequest(mRegisterUserWithPin);
            requestProvider.setBody(registerUserRequest);
            // The logged copy leaves out the temporary pins
            KSRegisterUserWithPinRequest loggedRequest = prepareRequest(mRegisterUserWithPin);
            loggedRequest.setTemporaryPin(null);
            loggedRequest.setSecondaryTemporaryPin(null);
            DallanexLogger.i(KSRegisterUserWithPinApi.class.getSimpleName(), "Register with pin Request : " + new Gson().toJson(loggedRequest));
        } else {
            // Example: dual pin mode on and auth pin empty gives error 9017 straight to the
            // callback, and mGsonRequest is cleared so the worker thread stops before sending.
            prepareAndSendResponse(Utils.prepareError(9017), null);
            mGsonRequest = null;
            return;
        }


        requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
        requestProvider.setResponseClass(KSRegisterUserNetworkResponse.class);

        // This object is passed as both listeners, so the reply arrives in onResponse or onError.
        mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);

    }

    public void executeRequest() {
        // A stored token equal to the empty string fails fast with error 9003; no network check is
        // made and no thread is started then.
        String securityToken = KSAppPreference.getPrimaryUserSecurityToken();
        if (securityToken.equals("")) {
            prepareAndSendResponse(Utils.prepareError(9003), null);
            return;
        }

        // Without network, error 9000 is reported on the calling thread; otherwise building and
        // sending move to a new thread, so the callback may run on that thread.
        if (!Utils.isNetworkAvailable()) {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A failed validation inside this call has already reported to the callback
                    // and left mGsonRequest null, which the check below relies on.
                    createRequestInstance();
                    if (mGsonRequest != null) {
                        executeRequest(mGsonRequest);
                    }
                }
            }).start();
        }
    }

    /**
     * Static, and called twice by createRequestInstance (body and log copy); each call builds a
     * fresh object from stored user data plus the pins in info.
     */
    public static KSRegisterUserWithPinRequest prepareRequest(KSRegisterUserWithPin info) {
        KSRegisterUserWithPinRequest request = new KSRegisterUserWithPinRequest();

        //Get Primary User Information
        request.setEmailId(KSAppPreference.getEmailId());
        request.setCountryCode(KSAppPreference.getCountryCode());
        request.setCountryId(KSAppPreference.getCountryID());
        request.setMobileNumber(KSAppPreference.getMobileNumber());

        request.setTemporaryPin(info.getTemporaryPin());
        // The auth pin travels as the secondary temporary pin; it may be empty when dual pin mode
        // is off.
        request.setSecondaryTemporaryPin(info.getAuthPin());

        // The stored user type is a string parsed to an int here; a non-numeric value throws
        // NumberFormatException out of this method.
        request.setUserType(Integer.parseInt(KSAppPreference.getUserType()));

        try {
            // The push token is written to preferences only when it is non-null and differs from
            // the stored one; any exception is logged and swallowed, so registration continues
            // with the token stored before.
            String token = KSTokenManager.getToken();
            if (token != null && !token.equals(KSAppPreference.getFCMToken())) {
                KSAppPreference.setFCMToken(token);
            } else {
                DallanexLogger.e(KSRegisterUserWithPinApi.class.getSimpleName(), "FirebaseTokenException");
            }

        } catch (Exception e) {
            DallanexLogger.e("FirebaseTokenException", null, e);
        }

        // Read back from preferences, so this is the refreshed token when the update above
        // happened, else the previous one.
        request.setDeviceRegistrationID(KSAppPreference.getFCMToken());
        request.setAppVersion(KSBLEUtil.getAppVersionName(DallanexManager.getInstance().getAppContext()));
        request.setWebApiVersion("14.3");

        request.setDeviceManufacturer(Build.MANUFACTURER);
        request.setDeviceOS(Build.VERSION.RELEASE);
        request.setDeviceBuildId(Build.VERSION.RELEASE);
        request.setDeviceModel(Build.BRAND + "-" + Build.MODEL);
        request.setSdkVersion("4.1.3");

        request.setPKOCHexString(Utils.getPKOCPublicKeyHexString(KSAppPreference.getPrimaryUserCardHolderId()));
        // A caller-supplied application name wins; a null or empty one falls back to the name read
        // from the app context.
        if (info.getApplicationName() == null || info.getApplicationName().isEmpty()) {
            request.setApplicationName(KSBLEUtil.getApplicationName(DallanexManager.getInstance().getAppContext()));
        } else {
            request.setApplicationName(info.getApplicationName());

        }

        // Current device time, formatted with the pattern shown on a 24-hour clock.
        request.setDeviceTime(Utils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

        return request;
    }

    @Override
    public void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {
        // A reply counts as a failure unless it is marked successful and carries both data and
        // cardholder details; the success path below relies on both being present.
        KSRegisterUserNetworkResponse networkResponse = (KSRegisterUserNetworkResponse) response;
        if (!networkResponse.isSuccess() || null == networkResponse.getData() || null == networkResponse.getData().getCardholderDetails()) {

            String message = networkResponse.getMessage();
            // The match trims the message and ignores case. Example: retryCounter 0 and message "
            // some error occurred" calls executeRequest again and raises the counter to 1, so a
            // second such reply falls through to the error path.
            if (retryCounter < 1 && message != null && message.toUpperCase().trim().contains("Some Error Occurred".toUpperCase())) {
                DallanexLogger.i(KSRegisterUserWithPinApi.class.getSimpleName(), "Retry Registration as error is : " + message);
                // retry registration
                executeRequest();
                retryCounter++;
                return;
            }

            KSError error;
            if (!TextUtils.isEmpty(networkResponse.getMessage())) {

                // Messages recognised as the service-not-enabled case are replaced by a fixed
                // text; any other message is passed through as the description under code 9002.
                if (KSBLEUtil.isDallanexPresenceEnabledErrorMessage(networkResponse.getMessage())) {
                    error = Utils.prepareError(9002, "You are not enabled for Dallanex services.");
                    DallanexLogger.i(KSRegisterUserWithPinApi.class.getSimpleName(), networkResponse.getMessage());

                } else {
                    error = Utils.prepareError(9002, networkResponse.getMessage());
                    DallanexLogger.i(KSRegisterUserWithPinApi.class.getSimpleName(), networkResponse.getMessage());
                }
            } else {
                error = Utils.prepareError(9002);
            }
            // The server's own error code is attached to the error before it is reported.
            Utils.setAPIErrorCode(error, networkResponse.getErrorCode());

            // Failures are reported to the Telmetia monitor before the caller is told.
            Utils.callTelmetiaMonitorApi("Registration", "Fail", error.getDescription());
            prepareAndSendResponse(error, null);
            return;
        }

        // From here the reply is known to hold data and cardholder details; the
        // registration-in-progress flag is set on the shared BLE model before any preference is
        // written.
        KSBLEServiceDataModel.getInstance().setRegistrationIsInProgress(true);

        KSAppPreference.setRegisteredUser(true);
        KSAppPreference.setPinStatus(true);
        KSAppPreference.setPKOCKeySyncingPending(false);


        KSRegisterUserNetworkData data = networkResponse.getData();

        // Card details are saved asynchronously and also placed in the shared in-memory model, so
        // that copy is available without waiting for the save.
        Utils.saveCardDetailsAsync(data.getCardDetailsList());
        KSBLEServiceDataModel.getInstance().setCardDetailsNetworkDataList(data.getCardDetailsList());

        KSAppPreference.setVirtualCard(data.getVirtualCard());

        KSAppPreference.setFirstName(data.getCardholderDetails().getFirstName());
        KSAppPreference.setLastName(data.getCardholderDetails().getLastName());

        // Company details are optional; when absent the stored building number is not overwritten.
        if (data.getCompanyDetails() != null) {
            KSAppPreference.setBuildingNumber(data.getCompanyDetails().getBuildingNumber());
        }

        //      setting default instance as true if data coming as null
        if (data.getCardholderDetails() != null && data.getCardholderDetails().getBleEnabledInst() != null) {
            KSAppPreference.setIsBLEEnabled(data.getCardholderDetails().getBleEnabledInst());
        } else {
            KSAppPreference.setIsBLEEnabled(true);
        }


        KSAppPreference.setProfileImageUrl(data.getCardholderDetails().getProfileImageUrl());

        KSAppPreference.setInstId(data.getCardholderDetails().getCardholderInstId());

        KSAppPreference.setCardId(data.getCardDetails().getCardID());

        KSAppPreference.setExternalNumber(data.getCardDetails().getExternalNumber());


        Utils.setEnterpriseSubscriptions(data.getEnterpriseSubscriptions());
        Utils.setTouchlessElevatorSubscription(data.getReaderInstSubscriptions());

        KSTelmetiaCMSData telmetiaCMSData = data.getTelmetiaCms();
        if (telmetiaCMSData != null) {
            KSAppPreference.saveTelmetiaCredentialsID(telmetiaCMSData.getCredentialId());
            KSAppPreference.saveTelmetiaIntegrationID(telmetiaCMSData.getIntegrationId());
            KSAppPreference.saveTelmetiaSubscriptionKey(telmetiaCMSData.getSubscriptionKey());
            KSAppPreference.saveTelmetiaAccessToken(telmetiaCMSData.getTelmetiaAccessToken());
            KSAppPreference.saveTelmetiaIdToken(telmetiaCMSData.getTelmetiaIdToken());
            KSAppPreference.saveTelmetiaCredentialRegisteredStatus(telmetiaCMSData.getIsTelmetiaCMSRegisterd());
            DallanexLogger.i(KSRegisterUserWithPinApi.class.getSimpleName(), "saveDataInPreference: "
                    + (telmetiaCMSData.getFailureMessage() == null ? "Telmetia Credential Registration Successful."
                    : telmetiaCMSData.getFailureMessage()));
        }

        KSAppPreference.saveTelmetia2LockSupported(data.isTelmetia2Locks());

        // The enterprise flag decides residential mode; when it is absent neither the flag nor the
        // enterprise type is updated.
        if (data.getEnterpriseFlag() != null) {
            KSAppPreference.saveUserEnterpriseFlag(data.getEnterpriseFlag());
            boolean isResidentialModeSupported = Utils.isResidentialModeSupported(data.getEnterpriseFlag());
            KSAppPreference.setEnterpriseType(isResidentialModeSupported);
        }

        // Registered and pin flags are set a second time here, after the profile data is stored.
        KSAppPreference.setRegisteredUser(true);
        KSAppPreference.setPinStatus(true);
        // Reset so that Telmetia enrollment, rights and payload are all treated as not yet done
        // for this registration.
        KSAppPreference.setTelmetiaEnrollmentFlag(false);
        KSAppPreference.setTelmetiaRightsFetched(false);
        KSAppPreference.setTelmetiaPayloadFetched(false);
        KSOfflineUserPreferenceManager.clearPreferenceDirtyState();


        KSAppPreference.setAppVersion(KSBLEUtil.getAppVersionName(DallanexManager.getInstance().getAppContext()));
        KSAppPreference.setDeviceOsVersion(Build.VERSION.RELEASE);
        // The same fixed SDK version string sent in prepareRequest is stored.
        KSAppPreference.setSDKVersion("4.1.3");
        KSAppPreference.setPKOCKeySyncingPending(false);
        // Registration time is stored as epoch milliseconds.
        KSAppPreference.saveDeviceRegistrationTime(System.currentTimeMillis());

        new Thread(() -> {
            try {
                for (KSCardDetailsNetworkData cardDetailsNetworkData : data.getCardDetailsList()) {
                    if (cardDetailsNetworkData.isAutoGenerateOfflineCode()) {
                        KSPKOCServiceManager.getInstance().updateAllCardsWithExistingData();
                        return;
                    }
                }
            } catch (Exception e) {
                DallanexLogger.e("KSPKOCServiceManager", "" + e.getLocalizedMessage(), e);
            }
            KSPKOCServiceManager.getInstance().setSubscription();
        }).start();

        // Both branches report success; only the description records whether Telmetia2 locks are
        // enabled.
        if (networkResponse.getData().isTelmetia2Locks()) {
            Utils.callTelmetiaMonitorApi("Registration", "Success", "Registration successful.");
        } else {
            Utils.callTelmetiaMonitorApi("Registration", "Success", "Telmetia2Locks found false.");
        }

        //set indicator true/false for the Dormakaba subscription after registration completed.
        boolean hasSubsForDormakaba = Utils.checkSubscriptionForReaderInstitution(networkResponse.getData().getReaderInstSubscriptions(), 97);
        // Reader-institution subscription 97 is checked against the returned subscriptions and the
        // result stored; the log line reads it back from preferences.
        KSAppPreference.setDormakabaInstitutionSubscription(hasSubsForDormakaba);
        DallanexLogger.i(KSRegisterUserWithPinApi.class.getSimpleName(), "User has subscription for Dormakaba : " + KSAppPreference.hasDormakabaInstitutionSubscription());

        // Users reported as property managers skip the whole credential setup below; only the
        // subscription flag above is still stored for them.
        if (DormakabaUtil.INSTANCE.isPropertyManager()) {
            DallanexLogger.i(KSRegisterUserWithPinApi.class.getSimpleName(), "Property Manager users should not have access to Dormakaba services and functionalities ");
        } else {
            KSRegisterUserResponseDormakaba registerUserResponseDormakaba = networkResponse.getData().getRegisterUserResponseDormakaba();
            // Credential setup needs this response block present and its token marked as created,
            // and then the wallet registration response as well.
            if (null != registerUserResponseDormakaba && registerUserResponseDormakaba.isDormakabaTokenCreated()) {
                DallanexLogger.i(KSRegisterUserWithPinApi.class.getSimpleName(), "initializeDormakaba : Dormakaba Credential Found");

                if (null != registerUserResponseDormakaba.getPrepareDirectWalletRegistrationResponse()) {
                    String token = registerUserResponseDormakaba.getPrepareDirectWalletRegistrationResponse().getToken();
                    //Save KeyId if its not null
                    if (null != registerUserResponseDormakaba.getKeyId()) {
                        // The key id is stored as JSON together with the current local time,
                        // formatted by the call shown.
                        KSAppPreference.saveDormakabaKey(new Gson().toJson(new KeyIdInfo(registerUserResponseDormakaba.getKeyId(), LocalDateTime.now().format(ColorKt$$ExternalSyntheticApiModelOutline7.m()))));
                    }
                    // Picks the hex credential of the first card whose virtual-card value is the
                    // text "false", ignoring case; null when no such card exists.
                    String uniqueHexId = networkResponse.getData().getCardDetailsList().stream().filter(
                            it -> it.getVirtualCard().equalsIgnoreCase("false")).findFirst().map(KSCardDetailsNetworkData::getHexCredential).orElse(null);

                    // Token and hex id are saved only as a pair; if either is empty, neither is
                    // stored.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uniqueHexId)) {
                        KSAppPreference.saveDormakabaToken(token);
                        KSAppPreference.saveDormakabaHex(uniqueHexId);
                        DallanexLogger.i(KSRegisterUserWithPinApi.class.getSimpleName(), "initializeDormakaba : Token And Unique ID Found");

                    } else {
                        DallanexLogger.i(KSRegisterUserWithPinApi.class.getSimpleName(), "initializeDormakaba : Token Or Unique ID not Found.");
                    }
                }
            }
        }

        //make the response and send back to developer
        prepareAndSendResponse(null, networkResponse.getData());
    }


    /**
     * Receives a null error with data on success, and an error with null data on failure. Data is
     * read from the cardholder details, which the guard in onResponse has already checked.
     */
    public final void prepareAndSendResponse(KSError error, KSRegisterUserNetworkData data) {
        KSRegisterUserResponse processedResponse = new KSRegisterUserResponse();
        KSRegisterUserData registerUserData = null;

        if (null != data) {
            registerUserData = new KSRegisterUserData();
            registerUserData.setFirstName(data.getCardholderDetails().getFirstName());
            registerUserData.setLastName(data.getCardholderDetails().getLastName());
            registerUserData.setProfileImageUrl(data.getCardholderDetails().getProfileImageUrl());
            // The success message comes from the app's string resources via the app context.
            registerUserData.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.register_user_success_msg));
            registerUserData.setEnterpriseSubscriptions(Utils.getEnterpriseSubscriptionsList(data.getEnterpriseSubscriptions()));
            registerUserData.setInstitutionSubscriptions(Utils.getInstitutionSubscriptionsList(data.getReaderInstSubscriptions()));
        }

        processedResponse.setData(registerUserData);
        processedResponse.setError(error);
        // The callback runs on whichever thread reached this method, the worker thread included.
        mCallback.onResponse(processedResponse);
    }

}
