/*
 * Gathers device, cardholder, card, reader and location details into one POST body for the
 * DeviceInformation endpoint, and relays the server's answer to a single KSServiceCallback. The
 * constructor does all the assembly. It starts a location fetch and a thread that loads building
 * locations, picks a building by geofence with fallbacks, and stores the built request in
 * mGsonRequest. executeRequest then sends that request. Volley calls onResponse or onError on this
 * object, and every outcome, including a missing token or no network, reaches the caller through
 * prepareAndSendResponse as a KSCommonResponse with either data or an error set.
 */
package com.dallanex.kastlesdk.services.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.ble.util.KSPermissionUtil;
import com.dallanex.kastlesdk.location.KSLocationManager;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.deviceInformationRequest.KSDeviceInformationCardDetailsRequest;
import com.dallanex.kastlesdk.services.api.model.request.deviceInformationRequest.KSDeviceInformationCardholderDetailsRequest;
import com.dallanex.kastlesdk.services.api.model.request.deviceInformationRequest.KSDeviceInformationRequest;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class KSDeviceInformationAPI extends KSVolleyBaseNetworkAPI {

    /**
     * Receives one KSCommonResponse for each outcome: the constructor's token check,
     * executeRequest's network check, or the Volley result.
     */
    public final KSServiceCallback mCallback;
    /**
     * Filled by the background thread started in the constructor. It is read for the geofence
     * filter, the building-id and building-number fallbacks, and the two comma-joined lists sent
     * in the body.
     */
    public List<KSBuildingLocationNetworkData> mBuildingLocations;
    /**
     * Stays null when the security token is missing, so a later executeRequest with network
     * available sends nothing.
     */
    public KSGsonRequest mGsonRequest;
    /**
     * Written by the location listener. While null, every geofence distance stays 0, and the
     * request's coordinates come from the chosen building instead.
     */
    public Location mCurrentLocation;
    public KSLocationManager mLocationManager;

    public KSDeviceInformationAPI(KSServiceCallback callbackListener) {
        mCallback = callbackListener;
        Context context = DallanexManager.getInstance().getAppContext();
        // A location is requested only when the permissions are granted and a provider is enabled.
        // Otherwise mLocationManager stays null and no location ever arrives.
        if (KSPermissionUtil.hasLocationFeaturePermissions(context) && KSBLEUtil.isLocationProviderEnabled(context)) {
            mLocationManager = new KSLocationManager(location -> mCurrentLocation = location);
            mLocationManager.getLastLocation();
        }
        Thread thread = new Thread(() -> mBuildingLocations = prepareBuildingLocationsData());
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String credentials = Utils.getSecurityTokenFromPreference();
        DallanexLogger.d(KSDeviceInformationAPI.class.getSimpleName(), credentials.equals("") ? "Security token missing" : "Security token found");
        // With no token, error 9003 goes to the callback from inside the constructor, before the
        // caller can call executeRequest, and no request is built.
        if (credentials.equals("")) {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        } else {
            KSRequestProvider<KSDeviceInformationRequest, KSCommonNetworkResponse> KSRequestProvider = new KSRequestProvider<>();
            KSRequestProvider.setUrl(KSNetworkConfig.BASE_URL + "DeviceInformation");
            KSRequestProvider.setHeaders(getHeaders());
            KSDeviceInformationRequest KSDeviceInformationRequest = new KSDeviceInformationRequest();
            KSBLEServiceDataModel modelInstance = KSBLEServiceDataModel.getInstance();
            KSDeviceInformationCardholderDetailsRequest cardholderDetailsRequest = new KSDeviceInformationCardholderDetailsRequest();
            List<KSBuildingLocationNetworkData> bleServiceDataModels = null;
            DallanexLogger.d(KSDeviceInformationAPI.class.getSimpleName(), "Getting Building List based on Geofence");
            if ((mBuildingLocations != null && mBuildingLocations.size() > 0)) {
                bleServiceDataModels = new ArrayList<>();
                for (KSBuildingLocationNetworkData data : mBuildingLocations) {
                    if (data.getLatitude() != null && data.getLongitude() != null) {
                        // The radius is in metres, the same unit that distanceTo returns. It
                        // defaults to 333 unless the building supplies its own Android radius.
                        int radius = 333;
                        if(data.getAndroidRadius() != null) {
                            radius = data.getAndroidRadius();
                        }
                        Location buildingLocation = new Location("");
                        buildingLocation.setLatitude(data.getLatitude());
                        buildingLocation.setLongitude(data.getLongitude());
                        int difference = 0;
                        if (mCurrentLocation != null) {
                            // distanceTo returns a float in metres, and the cast truncates it. For
                            // example, 333.9 becomes 333, which still passes the default radius.
                            difference = (int) mCurrentLocation.distanceTo(buildingLocation);
                        }
                        DallanexLogger.i(KSDeviceInformationAPI.class.getSimpleName(), "Difference between current user location & Building Location "+  data.getBuildingId() + " is - " + difference + " meters.");
                        // The boundary is inclusive. List order is kept, so the first in-range
                        // building in mBuildingLocations is the one chosen below.
                        if(difference <= radius) {
                            bleServiceDataModels.add(data);
                        }
                    }
                }
                DallanexLogger.d(KSDeviceInformationAPI.class.getSimpleName(), "Building List Size based on Geofence : " + bleServiceDataModels.size());
            }
            KSBuildingLocationNetworkData networkBuildingModel = null;
            // pick the building: geofence match, last scanned reader, default building, then stored building number
            if (bleServiceDataModels != null && !bleServiceDataModels.isEmpty()) {
                networkBuildingModel = bleServiceDataModels.get(0);
            } else if (modelInstance.getLastScanReaderBuildingId() != null) {
                // If this id is not found in the list, the model stays null and the
                // default-building and building-number branches are not tried.
                networkBuildingModel = getBuildingLocationMapByBuildingId(modelInstance.getLastScanReaderBuildingId());
            } else if (KSAppPreference.getDefaultBuildingID() != 0) {
                networkBuildingModel = getBuildingLocationMapByBuildingId(KSAppPreference.getDefaultBuildingID());
            } else {
                String buildingNumber = KSAppPreference.getBuildingNumber();
                if (buildingNumber != null && !TextUtils.isEmpty(buildingNumber) && mBuildingLocations != null && mBuildingLocations.size() > 0) {
                    for (KSBuildingLocationNetworkData mapModel : mBuildingLocations) {
                        // Building numbers are compared case-insensitively, and the first match in
                        // list order is used.
                        if (buildingNumber.equalsIgnoreCase(mapModel.getBuildingNumber())) {
                            networkBuildingModel = mapModel;
                            break;
                        }
                    }
                }
            }
            if (networkBuildingModel != null) {
                cardholderDetailsRequest.setBuildingId(networkBuildingModel.getBuildingId());
                cardholderDetailsRequest.setBuildingNumber(networkBuildingModel.getBuildingNumber());
            } else {
                // These placeholder values are sent when no branch above found a building.
                cardholderDetailsRequest.setBuildingId(0);
                cardholderDetailsRequest.setBuildingNumber("Building not detected");
            }
            cardholderDetailsRequest.setEnterpriseName(KSAppPreference.getEnterpriseName());//Enterprise name
            cardholderDetailsRequest.setEnterpriseID(KSAppPreference.getEnterpriseID());
            cardholderDetailsRequest.setEmailId(KSAppPreference.getEmailId());
            cardholderDetailsRequest.setMobileNumber(KSAppPreference.getMobileNumber());
            cardholderDetailsRequest.setFirstName(KSAppPreference.getFirstName());
            cardholderDetailsRequest.setLastName(KSAppPreference.getLastName());
            cardholderDetailsRequest.setCardholderInstId(KSAppPreference.getInstId());
            cardholderDetailsRequest.setAppLatestVersion(KSAppPreference.getAppVersion());
            KSDeviceInformationCardDetailsRequest cardDetailsRequest = new KSDeviceInformationCardDetailsRequest();
            cardDetailsRequest.setCardID(KSAppPreference.getCardId());
            cardDetailsRequest.setVirtualCard(KSAppPreference.getVirtualCard());
            cardDetailsRequest.setExternalNumber(KSAppPreference.getExternalNumber());
            KSDeviceInformationRequest.setOsVersion(Build.VERSION.RELEASE);
            // Manufacturer, brand and model are joined with no separator between them.
            KSDeviceInformationRequest.setDevice(Build.MANUFACTURER + Build.BRAND + Build.MODEL);
            KSDeviceInformationRequest.setLastWhiteListUpdate(Utils.formatDate(KSAppPreference.getReadersRefreshTime(), "yyyy-MM-dd HH:mm:ss"));
            String carrier = Utils.getNetworkOperatorName(DallanexManager.getInstance().getAppContext());
            KSDeviceInformationRequest.setCarrier(TextUtils.isEmpty(carrier) ? "No Carrier Found" : carrier);
            // Booleans are sent as the strings "true" or "false". The same applies to location
            // services, low power mode and background refresh below.
            KSDeviceInformationRequest.setWiFiStatus("" + Utils.isWifiNetworkAvailable(DallanexManager.getInstance().getAppContext()));
            KSDeviceInformationRequest.setLastReaderName((modelInstance.getLastScanReaderName() == null) ? "No Reader Found" : modelInstance.getLastScanReaderName());
            KSDeviceInformationRequest.setReaderId(modelInstance.getLastScanReaderId());
            KSDeviceInformationRequest.setRssi(KSAppPreference.getReaderRSSI());
            KSDeviceInformationRequest.setMajor(KSAppPreference.getReaderMajor());
            KSDeviceInformationRequest.setMinor(KSAppPreference.getReaderMinor());
            KSDeviceInformationRequest.setLastReaderUsedTime(Utils.formatDate(modelInstance.getLastKaslteReaderCredentialsWriteTime(), "yyyy-MM-dd HH:mm:ss"));
            // This "0/0" value is kept if either count throws.
            String assignedOrOverlayReadersCount = "0/0";
            try {
                int overlayReadersCount = KSBLEServiceHelper.getAssignedOrOverlayReadersList() != null ? KSBLEServiceHelper.getAssignedOrOverlayReadersList().size() : 0;
                int allGeofenceCount = modelInstance.getServiceUUID() != null ? modelInstance.getServiceUUID().length : 0;
                // The numerator is the service UUID count and the denominator is the overlay
                // reader count. For example, 4 UUIDs and 2 readers give "4/2". MessageFormat
                // applies locale number formatting, so large counts may contain grouping
                // separators.
                assignedOrOverlayReadersCount = MessageFormat.format("{0}/{1}", allGeofenceCount, overlayReadersCount);
            } catch (Exception e) {
                //Do nothing
            }
            KSDeviceInformationRequest.setAssignedEnterprisesAndReaders(assignedOrOverlayReadersCount);
            List<String> bldgLocations = new ArrayList<>();
            if(mBuildingLocations != null) {
                for (KSBuildingLocationNetworkData data : mBuildingLocations) {
                    bldgLocations.add(data.getBuildingNumber());
                }
            }
            // Building numbers "B1" and "B2" become "B1,B2". A null or empty list yields an empty
            // string.
            KSDeviceInformationRequest.setBldgLocations(StringUtils.join(bldgLocations, ","));
            List<String> buildingIds = new ArrayList<>();
            if(mBuildingLocations != null) {
                for (KSBuildingLocationNetworkData data : mBuildingLocations) {
                    // Ids are added in the same order as the building numbers, so the two joined
                    // strings line up by position.
                    buildingIds.add(data.getBuildingId().toString());
                }
            }
            KSDeviceInformationRequest.setBuildingIds(StringUtils.join(buildingIds, ","));
            KSDeviceInformationRequest.setLocationServices("" + KSBLEUtil.isLocationProviderEnabled(DallanexManager.getInstance().getAppContext()));
            KSDeviceInformationRequest.setDeviceTime(KSBLEUtil.getCurrentDeviceTime());
            KSDeviceInformationRequest.setTimezoneOffset(KSBLEUtil.getCurrentTimezoneOffset());
            KSDeviceInformationRequest.setAllowLocationAccess(KSPermissionUtil.getLocationPermissionStatus());
            KSDeviceInformationRequest.setLowPowerModeEnabled(KSUserPreferenceUtil.isLowPowerAccessMode()+"");
            KSDeviceInformationRequest.setBackgroundRefresh(KSUserPreferenceUtil.isForegroundAccessMode() + "");
            KSDeviceInformationRequest.setAppLaunchTime(Utils.formatDate(KSAppPreference.getAppLaunchTime(), "yyyy-MM-dd HH:mm:ss"));
            KSDeviceInformationRequest.setAppRegistrationTime(Utils.formatDate( KSAppPreference.getDeviceRegistrationTime(), "yyyy-MM-dd HH:mm:ss"));
            KSDeviceInformationRequest.setCardholderDetails(cardholderDetailsRequest);
            KSDeviceInformationRequest.setCardDetails(cardDetailsRequest);

            // The device's own fix takes priority, then the chosen building's coordinates. With
            // neither, latitude and longitude are left unset.
            if(mCurrentLocation != null) {
                KSDeviceInformationRequest.setLatitude(mCurrentLocation.getLatitude());
                KSDeviceInformationRequest.setLongitude(mCurrentLocation.getLongitude());
            } else if(networkBuildingModel != null) {
                KSDeviceInformationRequest.setLatitude(networkBuildingModel.getLatitude());
                KSDeviceInformationRequest.setLongitude(networkBuildingModel.getLongitude());
            }
            KSRequestProvider.setBody(KSDeviceInformationRequest);
            KSRequestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            KSRequestProvider.setResponseClass(KSCommonNetworkResponse.class);
            // This object is passed as both the success and the error listener, so results arrive
            // at onResponse and onError below.
            mGsonRequest = new KSGsonRequest<>(KSRequestProvider, this, this);
        }
    }

    /**
     * Depends on the constructor having built mGsonRequest. When the network is unavailable, error
     * 9000 is sent whether or not a request exists.
     */
    public void executeRequest() {
        if (Utils.isNetworkAvailable()) {
            if (mGsonRequest != null) {
                mGsonRequest.execute();
            }
        } else {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        }
    }

    /**
     * Builds a probe holding only the id and searches with indexOf, so a match depends on how the
     * element type's equals compares that probe. Returns the list's own element, or null when the
     * id is absent or the list is null or empty.
     */
    public final KSBuildingLocationNetworkData getBuildingLocationMapByBuildingId(Integer buildingId) {
        KSBuildingLocationNetworkData buildingLocation = new KSBuildingLocationNetworkData();
        buildingLocation.setBuildingId(buildingId);
        if (mBuildingLocations != null && !mBuildingLocations.isEmpty()) {
            int index = mBuildingLocations.indexOf(buildingLocation);
            if (index != -1) {
                buildingLocation = mBuildingLocations.get(index);
                return buildingLocation;
            }
        }
        return null;
    }

    @Override
    public void onError(KSError error) {
        // The incoming KSError's details are dropped, and the caller always receives error 9002.
        prepareAndSendResponse(Utils.prepareError(9002), null);
    }

    @Override
    public void onResponse(Object response) {
        // The response class was set to KSCommonNetworkResponse when the request was built, so the
        // cast matches what this request returns.
        super.onResponse(response);
        KSCommonNetworkResponse networkResponse = (KSCommonNetworkResponse) response;
        if (networkResponse.isSuccess()) {
            prepareAndSendResponse(null, networkResponse.getData());
        } else {
            // The server's message is carried into the 9002 error when it is non-empty. Otherwise
            // a plain 9002 error is sent.
            if (!TextUtils.isEmpty(networkResponse.getMessage())) {
                prepareAndSendResponse(Utils.prepareError(9002, networkResponse.getMessage()), null);
                DallanexLogger.i(KSDeviceInformationAPI.class.getSimpleName(), networkResponse.getMessage());
            } else {
                prepareAndSendResponse(Utils.prepareError(9002), null);
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public final void prepareAndSendResponse(KSError error, String data) {
        KSCommonResponse response = new KSCommonResponse();
        response.setData(data);
        response.setError(error);
        mCallback.onResponse(response);
    }
}
