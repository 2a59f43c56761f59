/*
 * Fetches touring credentials for a lock from the TelmetiaLockTour endpoint and keeps a local
 * copy. The constructor builds the whole POST request up front: residential holders send a
 * comma-separated list of reader ids, and others send a single reader id, each with the lock
 * serial number and device id. execute checks the token and the network, then runs the request.
 * onResponse and onError both end in prepareAndSendResponse. That method moves each tour expiry to
 * the end of its day, stores the grace period, converts the data to the response model, saves it
 * on a background thread when credentials exist, and calls the callback.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaLockTourRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaCredentialNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaTourCredentialNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaTourCredentialsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaTourNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaLockTourModel;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaTourCredentialResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaTourCredentialsData;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class KSTelmetiaTourCredentialAPI extends KSVolleyBaseNetworkAPI {

  public final KSServiceCallback mCallback;
  public final String mSecurityToken;
  public final KSGsonRequest<KSTelmetiaTourCredentialNetworkResponse, KSTelmetiaLockTourRequest> mGsonRequest;

  public KSTelmetiaTourCredentialAPI(KSTelmetiaLockTourModel lockTourModel, KSServiceCallback callback) {
    DallanexLogger.d("KSTelmetiaTourCredentialAPI", "KSTelmetiaTourCredentialAPI: lock tour model :" + new Gson().toJson(lockTourModel));
    this.mCallback = callback;
    // The token is read once at construction, so execute judges the token as it was when this
    // object was built.
    mSecurityToken = Utils.getSecurityTokenFromPreference();
    DallanexLogger.d("KSTelmetiaTourCredentialAPI", "Security token " + (TextUtils.isEmpty(mSecurityToken) ? "missing" : "present"));
    KSRequestProvider<KSTelmetiaLockTourRequest, KSTelmetiaTourCredentialNetworkResponse> requestProvider = new KSRequestProvider<>();
    requestProvider.setUrl(KSNetworkConfig.BASE_URL + "TelmetiaLockTour");
    requestProvider.setHeaders(getHeaders());
    KSTelmetiaLockTourRequest body = new KSTelmetiaLockTourRequest();
    if (KSTelmetiaTouringUtil.isResidentialHolder()) {
      // Reader ids are computed only when the caller left them empty; a list the caller supplied
      // is sent unchanged.
      if (TextUtils.isEmpty(lockTourModel.getResidentialReaderIds())) {
        KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getApplication());
        List<KSReaderNetworkData> readers = database.daoAccess().getReadersData();
        if (readers != null) {
          for (int i = 0; i < readers.size(); i++) {
            KSReaderNetworkData readerData = readers.get(i);
            // A reader is added only if it is an apartment reader, is offline and has no stored
            // touring data yet, so only readers missing local data are requested. For example, if
            // readers 5 and 8 qualify and the ids start as null, they become "5" and then "5,8".
            if (KSBLEServiceHelper.isApartmentReader(readerData) && KSBLEServiceHelper.isOfflineReader(readerData)) {
              if (KSDatabaseUtil.getTelmetiaTouringDataByReaderId(database, readerData.getReaderId()) == null) {
                if (TextUtils.isEmpty(lockTourModel.getResidentialReaderIds()))
                  lockTourModel.setResidentialReaderIds(readerData.getReaderId() + "");
                else
                  lockTourModel.setResidentialReaderIds(lockTourModel.getResidentialReaderIds() + "," + readers.get(i).getReaderId());
              }
            }
          }
        }
      }
      // If no reader qualifies, the value the caller passed, null or empty, is sent as is.
      body.setResidentialReaderIds(lockTourModel.getResidentialReaderIds());
    } else {
      body.setReaderId(lockTourModel.getReaderId());
    }
    body.setLockSerialNumber(lockTourModel.getLockSerialNumber());
    body.setDeviceUniqueId(lockTourModel.getDeviceUniqueId());
    requestProvider.setBody(body);
    requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
    requestProvider.setResponseClass(KSTelmetiaTourCredentialNetworkResponse.class);
    mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
  }

  public void execute() {
    // The token check comes first, so a missing token gives 9003 even when the network is down,
    // which gives 9000. The request is always built in the constructor, so the last branch runs
    // whenever both checks pass.
    if (mSecurityToken.equals("")) {
      prepareAndSendResponse(Utils.prepareError(9003), null);
    } else if (!Utils.isNetworkAvailable()) {
      prepareAndSendResponse(Utils.prepareError(9000), null);
    } else if (mGsonRequest != null) {
      mGsonRequest.execute();
    }
  }

  @Override
  public void onError(KSError error) {
    prepareAndSendResponse(error, null);
  }

  @Override
  public void onResponse(Object obj) {
    super.onResponse(obj);
    KSTelmetiaTourCredentialNetworkResponse response = (KSTelmetiaTourCredentialNetworkResponse) obj;
    // Unlike card creation, the success flag alone counts as success, so the data passed on may be
    // null.
    if (response.isSuccess()) {
      prepareAndSendResponse(null, response.getData());
    } else {
      KSError error;
      if (!TextUtils.isEmpty(response.getMessage())) {
        error = Utils.prepareError(9002, response.getMessage());
        DallanexLogger.i("KSTelmetiaTourCredentialAPI", response.getMessage());
      } else {
        error = Utils.prepareError(9002);
      }
      prepareAndSendResponse(error, null);
    }
  }

  public final void prepareAndSendResponse(KSError error, KSTelmetiaTourCredentialsNetworkData response) {
    KSTelmetiaTourCredentialResponse telmetiaTourResponse = new KSTelmetiaTourCredentialResponse();
    if (error == null) {
      if (response != null) {
        List<KSTelmetiaCredentialNetworkData> credentialNetworkDataList = response.getCredentialNetworkData();
        if (credentialNetworkDataList != null && credentialNetworkDataList.size() > 0) {
          for (KSTelmetiaCredentialNetworkData credentialNetworkData : credentialNetworkDataList) {
            List<KSTelmetiaTourNetworkData> lockTourNetworkDataList = credentialNetworkData.getLockTourNetworkDataList();
            if (lockTourNetworkDataList != null && lockTourNetworkDataList.size() > 0) {
              for (KSTelmetiaTourNetworkData tourNetworkData : lockTourNetworkDataList) {
                // Move the expiry to the end of its day (23:59:00)
                try {
                  // The expiry is held as a number in yyyyMMddHHmmss form; appending "" turns it
                  // into the string the formatter parses.
                  DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                  Date date = dateFormat.parse(tourNetworkData.getExpDtTm() + "");
                  // Only the time digits change. An expiry ending in 103000 comes back ending in
                  // 235900, with its date digits unchanged, so access lasts through the whole last
                  // day.
                  date.setHours(23);
                  date.setMinutes(59);
                  date.setSeconds(0);
                  tourNetworkData.setExpDtTm(Long.parseLong(dateFormat.format(date)));
                } catch (ParseException e) {
                  DallanexLogger.e("KSTelmetiaTourCredentialAPI", null, e);
                }
              }
            }
          }
        }
        // The grace period is stored only when the server sent data; a null response leaves the
        // stored value untouched.
        KSAppPreference.saveTelmetiaTourGraceTimePeriod(response.getGracePeriod());
      }
      telmetiaTourResponse.setData(KSBLEServiceHelper.getTelmetiaTourDetailsData(response));

      KSTelmetiaTourCredentialsData telmetiaTourData = telmetiaTourResponse.getData();
      // Data is saved only when there is at least one credential. Either way, the callback below
      // still receives the converted data.
      if (telmetiaTourData == null || telmetiaTourData.getCredentialData() == null || telmetiaTourData.getCredentialData().isEmpty()) {
        KSLogger.i(null, "KSTelmetiaTourCredentialAPI", "Touring Data Unavailable on server.");
      } else {
        new Thread(() -> KSDatabaseUtil.saveTelmetiaTouringDataToDatabase(DallanexManager.getInstance().getApplication(), telmetiaTourData)).start();
      }
    } else {
      telmetiaTourResponse.setData(null);
      telmetiaTourResponse.setError(error);
    }
    // Unlike the other calls, this one is not posted to the main looper: the callback runs on
    // whichever thread reached this method.
    mCallback.onResponse(telmetiaTourResponse);
  }
}
