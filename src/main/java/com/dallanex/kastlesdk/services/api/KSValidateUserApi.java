/*
 * Sends a user-validation POST to the server and reports the outcome to a KSServiceCallback as a
 * KSValidateUserResponse. The constructor edits the caller's KSValidateUser in place (phone and
 * country fallback, application name, country id) and builds the Gson request with this object as
 * both its response and error listener. executeRequest runs local checks first and sends only when
 * all of them pass; every outcome then goes through prepareAndSendResponse. On success, earlier
 * user data is cleared and the new data is written to the database and preferences on a background
 * thread, while the callback fires immediately.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSNFCCardData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidateUserNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidateUserNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser;
import com.dallanex.kastlesdk.services.api.model.response.KSValidateUserData;
import com.dallanex.kastlesdk.services.api.model.response.KSValidateUserResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.database.KSUserDatabaseHandler;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.HashMap;

public class KSValidateUserApi extends KSVolleyBaseNetworkAPI {

    /**
     * Receives the KSValidateUserResponse built by prepareAndSendResponse, whether it carries data
     * or an error.
     */
    public final KSServiceCallback mCallback;
    public final KSGsonRequest<KSValidateUserNetworkResponse, KSValidateUser> mGsonRequest;
    /**
     * The same KSValidateUser object the caller passed in, after the constructor's edits; later
     * used for validation and for the email, mobile number and country code stored on success.
     */
    public final KSValidateUser validateUserData;

    public KSValidateUserApi(KSValidateUser requestData, KSServiceCallback callback) {
        super(false);
        mCallback = callback;

        KSRequestProvider<KSValidateUserNetworkResponse, KSValidateUser> requestProvider =
                new KSRequestProvider<>();
        requestProvider.setUrl(KSNetworkConfig.BASE_URL + "ValidateUser");

        // set header
        String enterpriseType = KSBLEUtil.getAppConfiguredEnterpriseType();
        // The EnterpriseType header is added only when the app has a configured type; with null,
        // no header map is set on the provider at all.
        if (enterpriseType != null) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("EnterpriseType", enterpriseType);
            requestProvider.setHeaders(headers);
        }

        // The fallback only fills gaps. Both values empty gives "555-555-5555" with "+1", and that
        // exact number with an empty code gets "+1". An empty number with a country code present
        // is left as is, so executeRequest's mobile-number check decides it.
        String phoneNumber = requestData.getMobileNumber();
        String countryCode = requestData.getCountryCode();

        // Fall back to a US placeholder number and country code
        if (TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(countryCode)) { //if both empty
            //add default country code as +1 and phone number as "555-555-5555"
            phoneNumber = "555-555-5555"; //add US specific phone number
            countryCode = "+1"; //add US country code

            // Writing back into requestData matters because this same object becomes both the
            // request body and the validateUserData field.
            requestData.setMobileNumber(phoneNumber);
            requestData.setCountryCode(countryCode);

        } else if ("555-555-5555".equals(phoneNumber) && TextUtils.isEmpty(countryCode)) {
            requestData.setCountryCode("+1");
        }

        // Save application name in shared preference only if valid value passed by customer.
        if((requestData.getApplicationName()!= null) && !requestData.getApplicationName().isEmpty()) {
            // Only a non-empty name supplied by the caller is persisted; when it is missing, the
            // host app's name goes into the body instead and the stored preference is left
            // untouched.
            KSAppPreference.saveApplicationName(requestData.getApplicationName());
        }else {
            //Otherwise use the application name of the hosting app.
            requestData.setApplicationName(KSBLEUtil.getApplicationName(DallanexManager.getInstance().getAppContext()));
        }
        // The field refers to the same object as requestData, so the country id change below is
        // also visible through it.
        this.validateUserData = requestData;

        // save country id in preference
        KSAppPreference.setCountryID(requestData.getCountryId());
        //Read the country id back from preference
        requestData.setCountryId(KSAppPreference.getCountryID());

        // The body is attached after every edit above, so the country id sent is the value read
        // back from KSAppPreference rather than the raw input.
        requestProvider.setBody(requestData);
        requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
        requestProvider.setResponseClass(KSValidateUserNetworkResponse.class);

        // This instance is given as both listeners, so the network layer's result arrives in
        // onResponse or onError below.
        mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
    }

    public void executeRequest() {
        Context context = DallanexManager.getInstance().getAppContext();

        // Checks run in order and stop at the first failure: network, then email, then mobile
        // number with country code. Each failure sends an error response with no data, and no
        // request goes out.
        if (!Utils.isNetworkAvailable()) {
            KSError error = Utils.prepareError(9000);
            prepareAndSendResponse(error, null);

        } else if (!Utils.isEmailIdValid(validateUserData.getEmailId())) {
            KSError error = Utils.prepareError(9004,
                    context.getString(R.string.error_validation_email_id_invalid));
            prepareAndSendResponse(error, null);

        } else if (!Utils.isMobileNumberValid(validateUserData.getMobileNumber(), validateUserData.getCountryCode())) {
            KSError error = Utils.prepareError(9004,
                    context.getString(R.string.error_validation_mobile_number_country_code_invalid));
            prepareAndSendResponse(error, null);

        } else {
            if (mGsonRequest != null) {
                mGsonRequest.execute();
            }
        }
    }

    @Override
    public void onError(KSError error) {
        // Network-layer failures become an error response with no data.
        prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {
        // The cast relies on the response class set on the provider in the constructor.
        KSValidateUserNetworkResponse validateUserResponse = (KSValidateUserNetworkResponse) response;

        // Success needs both the success flag and a data block; a success flag with null data
        // falls into the error branch.
        if (validateUserResponse.isSuccess() && validateUserResponse.getData() != null) {

            // Earlier user data is cleared before anything from this response is stored.
            KSBLEUtil.clearUserData();

            //Log nfc card data in case of not null
            if (validateUserResponse.getData().getNfcCardDataList() != null) {
                // Each NFC card is serialised to JSON only for the log.
                for ( KSNFCCardData kSnfcCardData : validateUserResponse.getData().getNfcCardDataList()) {
                    DallanexLogger.i("KSValidateUserApi", "nfc Card detail: " + new Gson().toJson(kSnfcCardData));
                }
            }

            // save country id in preference
            KSAppPreference.setCountryID(validateUserData.getCountryId());

            // Save user related data in local database
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveDataInPreferenceAsync(validateUserResponse);
                }
            }).start();

            // The callback is sent without waiting for the thread started above, so the database
            // and preference writes may still be running when the caller receives the success
            // response.
            prepareAndSendResponse(null, validateUserResponse);

        } else {
            KSError error;
            // A message recognised by isDallanexPresenceEnabledErrorMessage is replaced by a fixed
            // text, and any other non-empty server message is passed through. An empty message
            // uses prepareError(9002) with no text. In every case the server's error code is
            // attached before sending.
            if (!TextUtils.isEmpty(validateUserResponse.getMessage())) {
                String Message = validateUserResponse.getMessage();
                if(KSBLEUtil.isDallanexPresenceEnabledErrorMessage(Message)){
                    error = Utils.prepareError(9002, "You are not enabled for Acme services.");
                    DallanexLogger.i("KSValidateUserApi", validateUserResponse.getMessage());
                } else {
                    error = Utils.prepareError(9002, validateUserResponse.getMessage());
                    DallanexLogger.i("KSValidateUserApi", validateUserResponse.getMessage());
                }
            } else {
                error = Utils.prepareError(9002);
            }
            //Set API error code value
            Utils.setAPIErrorCode(error, validateUserResponse.getErrorCode());
            prepareAndSendResponse(error, null);
        }
    }

    /**
     * Runs on the background thread started in onResponse, writing network data to the database
     * first and then preference values. Email, mobile number and country code come from the
     * request object after the constructor's fallbacks, not from the server reply. Null server
     * flags get defaults: dual PIN false and BLE enabled true, which isBLEUser in
     * KSServiceManagerImplementor later reads.
     */
    private void saveDataInPreferenceAsync(KSValidateUserNetworkResponse response) {
        DallanexLogger.i("KSValidateUserApi", "saveDataInPreferenceAsync : saving response.data into database");
        // 1) save database related network data
        KSValidateUserNetworkData validateUserNetworkData = response.getData();
        new KSUserDatabaseHandler().processAndSaveValidateUserData(validateUserNetworkData);


        // 2) save other data in some SharedPreference.
        DallanexLogger.i("KSValidateUserApi", "saveDataInPreferenceAsync : saving response.data into preference");
        KSValidateUserNetworkData userNetworkData = response.getData();

        Utils.setUserType(userNetworkData.getUserType());
        KSAppPreference.setUserFlag(userNetworkData.getUserFlag());
        KSAppPreference.setEmailId(validateUserData.getEmailId());
        KSAppPreference.setMobileNumber(validateUserData.getMobileNumber());
        KSAppPreference.setCountryCode(validateUserData.getCountryCode());
        KSAppPreference.setRegisteredUser(true);

        if(userNetworkData.getDualPinSubscribed() != null){
            KSAppPreference.setDualTempPin(userNetworkData.getDualPinSubscribed());
        }else {
            KSAppPreference.setDualTempPin(false);
        }

        //Save primary card holder id and token if available.
        KSAppPreference.setPrimaryUserCardHolderId(userNetworkData.getCardholderId());
        KSAppPreference.setPrimaryUserSecurityToken(userNetworkData.getSecurityToken());
        if(userNetworkData.getBleEnabledInst() != null){
            KSAppPreference.setIsBLEEnabled(userNetworkData.getBleEnabledInst());
        }else {
            KSAppPreference.setIsBLEEnabled(true);
        }
    }

    /**
     * Builds the caller-facing response. With a null error it copies dual-PIN status, user status,
     * PIN validation time and a success message from tempResponse, which must then be non-null;
     * with an error only the error is set. A null error comes only from onResponse's success
     * branch, where data was checked non-null.
     */
    public final void prepareAndSendResponse(KSError error, KSValidateUserNetworkResponse
            tempResponse) {
        KSValidateUserResponse validateUserResponse = new KSValidateUserResponse();

        if (error == null) {
            // This local shadows the validateUserData field; it is the response data object, not
            // the request.
            KSValidateUserData validateUserData = new KSValidateUserData();

            String successMessage = tempResponse.getMessage();

            if(tempResponse.getData() != null){
                validateUserData.setDualPinSubscribed(tempResponse.getData().getDualPinSubscribed()); //Set the DualPin status
            } else {
                validateUserData.setDualPinSubscribed(null);
            }

            validateUserData.setUserStatus(tempResponse.getData().getUserStatus());
            // An empty server message is replaced by the validate_user_success_msg string
            // resource.
            if (TextUtils.isEmpty(successMessage)) {
                successMessage = DallanexManager.getInstance().getAppContext().getString(R.string.validate_user_success_msg);
                validateUserData.setSuccessMessage(successMessage);
            }else{
                validateUserData.setSuccessMessage(successMessage);
            }
            validateUserData.setPinValidationTime(tempResponse.getData().getPinValidationTime());
            validateUserResponse.setData(validateUserData);
        } else {
            validateUserResponse.setError(error);
        }

        mCallback.onResponse(validateUserResponse);

    }

}
