/*
 * Reports an access made at an offline lock to the server and passes the outcome to a callback.
 * executeRequest moves to a new thread, calls createRequestInstance, then registers this object
 * with the token manager and asks it for a token; the reply comes back through onResponse or
 * onError. createReportOfflineAccessRequestInstance assembles the body from the reader, the stored
 * building and card records in the local database, and user details in preferences. Every outcome
 * ends in prepareAndSendResponse, which wraps a message string or an error for mCallback.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager$$ExternalSyntheticOutline1;

import com.dallanex.kastlesdk.KSTokenManager;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSReportOfflineAccessRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.request.KSCardDetails;
import com.dallanex.kastlesdk.services.api.model.request.KSCardholderDetails;
import com.dallanex.kastlesdk.services.api.model.request.KSReportOfflineAccessData;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * A class that is responsible to make the request to report offline access and makes the callback to the calling app
 */
public class KSReportOfflineAccessApi extends KSVolleyBaseNetworkAPI {

    /**
     * The access event being reported; read when the request body is built.
     */
    public final KSReportOfflineAccessData mReportOfflineAccessData;
    public final KSServiceCallback mCallback;

    public KSReportOfflineAccessApi(KSServiceCallback callback, KSReportOfflineAccessData reportOfflineAccessData) {
        mCallback = callback;
        mReportOfflineAccessData = reportOfflineAccessData;

        DallanexLogger.d(KSReportOfflineAccessApi.class.getSimpleName(),
                "Security token " + (TextUtils.isEmpty(Utils.getSecurityTokenFromPreference()) ? "missing" : "present"));
    }

    public void executeRequest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                createRequestInstance();
                // Sending is handed to the token manager: this object is registered with it and a
                // token is then requested, all on the worker thread.
                KSTokenManager.getInstance().setNetworkRequest(KSReportOfflineAccessApi.this);
                KSTokenManager.getInstance().requestToken();
            }
        }).start();
    }

    @Override
    public void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {
        // The base handling runs first, then the reply is cast to the common response type.
        super.onResponse(response);

        KSCommonNetworkResponse networkResponse = (KSCommonNetworkResponse) response;
        if (networkResponse.isSuccess()) {
            // On success the server's data string is passed through; any failure uses code 9002,
            // with the server message as description only when it is non-empty.
            prepareAndSendResponse(null, networkResponse.getData());
        } else {
            if (!TextUtils.isEmpty(networkResponse.getMessage())) {
                prepareAndSendResponse(Utils.prepareError(9002, networkResponse.getMessage()), null);
                DallanexLogger.i(KSReportOfflineAccessApi.class.getSimpleName(), networkResponse.getMessage());
            } else {
                prepareAndSendResponse(Utils.prepareError(9002), null);
            }

        }
    }

    /**
     * On success the error is null; on failure the message is null.
     */
    public final void prepareAndSendResponse(KSError error, String stringMessage) {
        KSCommonResponse response = new KSCommonResponse();
        response.setData(stringMessage);
        response.setError(error);
        mCallback.onResponse(response);
    }

    /**
     * A method that constructs {@link KSReportOfflineAccessRequest}
     * The object constructed is converted to request JSON object to post to the server
     *
     * @return {@link KSReportOfflineAccessRequest} The methods returns the request object to do http post to the server
     */
    public KSReportOfflineAccessRequest createReportOfflineAccessRequestInstance(KSReportOfflineAccessData data) {
        KSReportOfflineAccessRequest reportOfflineAccessRequest = new KSReportOfflineAccessRequest();

        KSCardDetailsNetworkData storedCardDetails;
        KSReaderNetworkData readerNetworkData = data.getReader();
        String lockSerialNumber = data.getSerialNumber();
        // The reader's own serial number wins; the serial carried in the data is used only when
        // the reader has none.
        reportOfflineAccessRequest.setReaderDesignator(readerNetworkData.getReaderDesignator());

        if (readerNetworkData.getSerialNumber() != null) {
            reportOfflineAccessRequest.setLockSerial(readerNetworkData.getSerialNumber());
        } else {
            reportOfflineAccessRequest.setLockSerial(lockSerialNumber);
        }

        // The database handle obtained here is closed right after the building and card lookups,
        // before any other field is set.
        KSAppDatabase database = FragmentManager$$ExternalSyntheticOutline1.m();

        KSBuildingLocationNetworkData buildingLocation;
        String communityNumber = null;

        // The community number stays null when the reader has no building id or no stored building
        // matches it.
        if (null != readerNetworkData.getBuildingId()) {
            buildingLocation = KSDatabaseUtil.getBuildingLocationByBuildingId(database, readerNetworkData.getBuildingId());

            if (null != buildingLocation) {

                communityNumber = buildingLocation.getBuildingNumber();
            }
        }

        // With format 38 requested and no Telmetia2 lock support, the card stored under format 32
        // is sent but relabelled 38. Example: requested 38, support off → lookup 32, reported 38;
        // support on → lookup 38 directly.
        if (data.getCardFormatId() == 38 && !KSAppPreference.isTelmetia2LocksSupported()) {
            storedCardDetails = KSDatabaseUtil.getCardDetailsByCardFormatId(database, 32);
            if (storedCardDetails != null)
                storedCardDetails.setCardFormatId(38);
        } else {
            storedCardDetails = KSDatabaseUtil.getCardDetailsByCardFormatId(database, data.getCardFormatId());
        }


        KSDatabaseUtil.closeDatabase(database);

        reportOfflineAccessRequest.setCommunityNumber(communityNumber);
        // Major and minor are both derived from the reader's vObjectID by the BLE utility.
        reportOfflineAccessRequest.setMajor(KSBLEUtil.getMajorValue(readerNetworkData.getVObjectID()));
        reportOfflineAccessRequest.setMinor(KSBLEUtil.getMinorValue(readerNetworkData.getVObjectID()));

        KSCardholderDetails cardholderDetails = new KSCardholderDetails();
        cardholderDetails.setFirstName(KSAppPreference.getFirstName());
        cardholderDetails.setLastName(KSAppPreference.getLastName());
        cardholderDetails.setEmailId(KSAppPreference.getEmailId());

        // When no stored card matches, an empty card details object is still sent rather than
        // null.
        KSCardDetails cardDetails = new KSCardDetails();

        if (null != storedCardDetails) {
            cardDetails.setCardID(storedCardDetails.getCardID());
            cardDetails.setVirtualCard(storedCardDetails.getVirtualCard());
            cardDetails.setExternalNumber(storedCardDetails.getExternalNumber());
            cardDetails.setCityCode(storedCardDetails.getCityCode());
            cardDetails.setCardFormatId(storedCardDetails.getCardFormatId());
            cardDetails.setOfflineCode(storedCardDetails.getOfflineCode());
            cardDetails.setCardNumber(storedCardDetails.getCardNumber());
        }

        reportOfflineAccessRequest.setCardholderDetails(cardholderDetails);
        reportOfflineAccessRequest.setCardDetails(cardDetails);
        reportOfflineAccessRequest.setRssi(data.getRssi());
        reportOfflineAccessRequest.setAppVersion(Utils.getAppVersion());
        reportOfflineAccessRequest.setPhoneModel(Build.MODEL);
        reportOfflineAccessRequest.setOSVersion(Build.VERSION.RELEASE);
        reportOfflineAccessRequest.setDeviceTime(KSBLEUtil.getCurrentDeviceTime());
        reportOfflineAccessRequest.setTimezoneOffset(KSBLEUtil.getCurrentTimezoneOffset());
        reportOfflineAccessRequest.setSequenceReset(data.isSequenceReset());


        // Every report carries a lockout code: an access that unlocked is sent as 0, any other as
        // 20.
        if(data.isUnlocked()) {
            reportOfflineAccessRequest.setEntryLockoutCode(0);
        } else {
            reportOfflineAccessRequest.setEntryLockoutCode(20);
        }

        return reportOfflineAccessRequest;
    }

}
