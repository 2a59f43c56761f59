/*
 * Collects a snapshot of device, user and Bluetooth state together with a list of device log
 * entries and posts it to the DeviceLog endpoint. The constructor builds the whole request. It
 * first starts a background thread, then fills in the fields, and waits on a one-count latch
 * before reading the building locations, so construction can block the calling thread.
 * executeRequest sends the prepared request only when a network is available. Results and errors
 * are written to the log and are not returned to the caller.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate$$ExternalSyntheticLambda0;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.ble.util.KSPermissionUtil;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSDeviceLog;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSDeviceLogNetworkRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.StringUtils;

public class KSSendDeviceLogApi extends KSVolleyBaseNetworkAPI {
    public CountDownLatch latch;
    public List<KSBuildingLocationNetworkData> mBuildingLocations;
    public KSGsonRequest mGsonRequest;

    /**
     * An empty list returns before any request is built, which leaves mGsonRequest null, so
     * executeRequest sends nothing.
     */
    public KSSendDeviceLogApi(List<KSDeviceLog> deviceLogs) {
        super(false);
        if (deviceLogs.isEmpty()) {
            DallanexLogger.i("KSSendDeviceLogApi", "Device log list is empty");
            return;
        }
        // Started first so the background thread runs while the remaining fields are filled in.
        startLoadingData();
        KSRequestProvider requestProvider = new KSRequestProvider<>();
        requestProvider.setUrl(KSNetworkConfig.BASE_URL + "DeviceLog");
        requestProvider.setHeaders(getHeaders());
        KSBLEServiceDataModel instance = KSBLEServiceDataModel.getInstance();
        KSDeviceLogNetworkRequest ksDeviceLogNetworkRequest = new KSDeviceLogNetworkRequest();
        ksDeviceLogNetworkRequest.setAppName(KSBLEUtil.getApplicationName(DallanexManager.getInstance().getAppContext()));
        ksDeviceLogNetworkRequest.setDeviceManufacturer(Build.MANUFACTURER);
        ksDeviceLogNetworkRequest.setUserName(KSAppPreference.getFirstName() + " " + KSAppPreference.getLastName());
        ksDeviceLogNetworkRequest.setEmailId(KSAppPreference.getEmailId());
        ksDeviceLogNetworkRequest.setCountryCode(KSAppPreference.getCountryCode());
        ksDeviceLogNetworkRequest.setMobileNumber(KSAppPreference.getMobileNumber());
        ksDeviceLogNetworkRequest.setAppRegistrationTime(Utils.formatDate(KSAppPreference.getDeviceRegistrationTime(), "yyyy-MM-dd HH:mm:ss"));
        ksDeviceLogNetworkRequest.setAppVersion(KSAppPreference.getAppVersion());
        ksDeviceLogNetworkRequest.setoSVersion(KSAppPreference.getDeviceOsVersion());
        ksDeviceLogNetworkRequest.setDeviceModel(Build.MODEL);
        ksDeviceLogNetworkRequest.setWhiteListUpdateTime(Utils.formatDate(instance.getLastKaslteReaderCredentialsWriteTime(), "yyyy-MM-dd HH:mm:ss"));
        // Default used when formatting throws. Otherwise the value is the count of service UUIDs
        // and the count of assigned or overlay readers, e.g. 3 UUIDs and 5 readers give "3/5", and
        // a null array or list counts as 0.
        String assignedEnterpriseAndReader = "0/0";
        try {
            assignedEnterpriseAndReader = MessageFormat.format("{0}/{1}", new Object[]{Integer.valueOf(instance.getServiceUUID() != null ? instance.getServiceUUID().length : 0), Integer.valueOf(KSBLEServiceHelper.getAssignedOrOverlayReadersList() != null ? KSBLEServiceHelper.getAssignedOrOverlayReadersList().size() : 0)});
        } catch (Exception e) {
        }
        ksDeviceLogNetworkRequest.setAssignedEnterpriseAndReaders(assignedEnterpriseAndReader);
        ksDeviceLogNetworkRequest.setLocationServiceOn(KSBLEUtil.isLocationProviderEnabled(DallanexManager.getInstance().getAppContext()));
        ksDeviceLogNetworkRequest.setLocationPermission(KSPermissionUtil.getLocationPermissionStatus());
        ksDeviceLogNetworkRequest.setBluetoothOn(KSBLEUtil.isBluetoothEnabled(DallanexManager.getInstance().getAppContext()));
        try {
            // Blocks here until the latch opens. If the wait is interrupted, the error is logged
            // and building locations are left unset, while the rest of the request is still built.
            ksDeviceLogNetworkRequest.setBuildingLocations(getBuildingLocationsAfterLoading());
        } catch (InterruptedException e2) {
            DallanexLogger.e("KSSendDeviceLogApi", e2.getMessage());
        }
        ksDeviceLogNetworkRequest.setDeviceLogs(deviceLogs);
        requestProvider.setBody(ksDeviceLogNetworkRequest);
        requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
        requestProvider.setResponseClass(KSCommonNetworkResponse.class);
        // This object is passed for both handler arguments; its onResponse and onError only log
        // the outcome.
        this.mGsonRequest = new KSGsonRequest(requestProvider, this, this);
    }

    public void executeRequest() {
        // Without a network connection, the error text for code 9000 is only logged, and the
        // request is not sent.
        if (!Utils.isNetworkAvailable()) {
            DallanexLogger.i("KSSendDeviceLogApi", Utils.prepareError(9000).getDescription());
        } else if (this.mGsonRequest != null) {
            this.mGsonRequest.execute();
        }
    }

    public void startLoadingData() {
        // A fresh one-count latch is created on each call, and getBuildingLocationsAfterLoading
        // waits until it is counted down once.
        this.latch = new CountDownLatch(1);
        new Thread(new AppCompatDelegate$$ExternalSyntheticLambda0(this, 2)).start();
    }

    public String getBuildingLocationsAfterLoading() throws InterruptedException {
        // mBuildingLocations is read only after the latch reaches zero; a null or empty list
        // yields an empty string.
        this.latch.await();
        List<String> ids = new ArrayList<>();
        if (this.mBuildingLocations == null || this.mBuildingLocations.isEmpty()) {
            return "";
        }
        // Building numbers are joined in list order with commas, e.g. buildings numbered A1 and B2
        // become "A1,B2".
        for (KSBuildingLocationNetworkData mBuildingLocation : this.mBuildingLocations) {
            ids.add(mBuildingLocation.getBuildingNumber());
        }
        return StringUtils.join(ids, ",");
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        // The reply is cast to KSCommonNetworkResponse, the response class set on the request;
        // success and failure both just log the server message.
        KSBaseNetworkResponse ksBaseNetworkResponse = (KSCommonNetworkResponse) response;
        if (ksBaseNetworkResponse.isSuccess()) {
            DallanexLogger.i("KSSendDeviceLogApi", ksBaseNetworkResponse.getMessage());
        } else {
            DallanexLogger.i("KSSendDeviceLogApi", ksBaseNetworkResponse.getMessage());
        }
    }

    @Override
    public void onError(KSError serviceError) {
        // Errors are only logged; nothing is retried or reported back to the caller.
        DallanexLogger.i("KSSendDeviceLogApi", serviceError.getDescription());
    }
}
