/*
 * Registers an NFC digital card for the primary card holder by POSTing the device's PKOC public
 * key to the CreateDigitalCard endpoint. executeRequest runs the base class's precondition check,
 * builds the request in createRequestInstance and runs it. A key pair is created under a name tied
 * to the holder if none exists yet. The request reports back through onResponse or onError, and
 * every outcome goes through prepareAndSendResponse. That method wraps the outcome in a
 * KSCommonResponse and delivers it to the callback on the main thread.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAddNfcCardNetworkRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAddNfcCardNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

public class KSAddNfcCardApi extends KSVolleyBaseNetworkAPI{

  public final KSServiceCallback mCallback;
  public KSGsonRequest<KSAddNfcCardNetworkResponse, KSAddNfcCardNetworkRequest> mGsonRequest;

  public KSAddNfcCardApi(KSServiceCallback callback) {
    // The base class is built for the primary card holder id, the same id used below for the key
    // name.
    super(KSAppPreference.getPrimaryUserCardHolderId());
    this.mCallback = callback;
  }

  @Override
  public void createRequestInstance() {
    KSRequestProvider<KSAddNfcCardNetworkRequest, KSAddNfcCardNetworkResponse> requestProvider = new KSRequestProvider<>();
    requestProvider.setUrl(KSNetworkConfig.BASE_URL + "CreateDigitalCard");
    requestProvider.setHeaders(getHeaders());
    // Tying the key name to the holder id means later calls for the same holder reuse one key
    // pair, while a different holder gets its own.
    String nfcKeyName = "NFC_" + KSAppPreference.getPrimaryUserCardHolderId();
    String pkocPublicKeyHexString = Utils.getPKOCPublicKeyHexString(nfcKeyName);
    DallanexLogger.i("KSAddNfcCardApi", "NFC PKOC Hex : "+ pkocPublicKeyHexString +", For key :" + nfcKeyName);
    // First registration for a holder: no public key is stored yet, so a pair is generated and its
    // public key read back before it goes into the body.
    if (TextUtils.isEmpty(pkocPublicKeyHexString)) {
      DallanexLogger.i("KSAddNfcCardApi", "NFC PKOC Hex not found, creating new for key : " + nfcKeyName);
      Utils.generatePKOCKeyPair(nfcKeyName);
      pkocPublicKeyHexString = Utils.getPKOCPublicKeyHexString(nfcKeyName);
    }
    KSAddNfcCardNetworkRequest body = new KSAddNfcCardNetworkRequest();
    body.setNFCPKOCCredential(pkocPublicKeyHexString);
    body.setDeviceManufacturer("Android");
    requestProvider.setBody(body);
    requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
    requestProvider.setResponseClass(KSAddNfcCardNetworkResponse.class);
    // This object is passed as both listener arguments, so results come back to onResponse and
    // onError below.
    mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
  }

  public void executeRequest() {
    KSError error = validatePreRequestConditions();
    // A failed precondition returns before createRequestInstance, so no key pair is generated and
    // nothing is sent.
    if (error != null) {
      prepareAndSendResponse(error, null);
      return;
    }
    createRequestInstance();
    if (mGsonRequest != null) {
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
    KSAddNfcCardNetworkResponse addNfcCardNetworkResponse = (KSAddNfcCardNetworkResponse) obj;
    // Success needs both the success flag and non-null data; a successful flag with null data is
    // reported as error 9002.
    if (addNfcCardNetworkResponse.isSuccess() && addNfcCardNetworkResponse.getData() != null) {
      // The success path hands off to a new thread, but prepareAndSendResponse still posts the
      // callback to the main looper.
      new Thread(() -> {
        prepareAndSendResponse(null, addNfcCardNetworkResponse);
      }).start();
    } else {
      KSError error;
      if (!TextUtils.isEmpty(addNfcCardNetworkResponse.getMessage())) {
        error = Utils.prepareError(9002, addNfcCardNetworkResponse.getMessage());
        DallanexLogger.i("KSAddNfcCardApi", addNfcCardNetworkResponse.getMessage());
      } else {
        error = Utils.prepareError(9002);
      }
      prepareAndSendResponse(error, null);
      DallanexLogger.i("KSAddNfcCardApi", "Add NFC Cards request on server failed");
    }
  }

  public final void prepareAndSendResponse(KSError error,
                                      KSAddNfcCardNetworkResponse addNfcCardNetworkResponse) {
    KSCommonResponse commonResponse = new KSCommonResponse();
    if (error == null) {
      // On success, the callback's data is the server's message string, not the card data.
      commonResponse.setData(addNfcCardNetworkResponse.getMessage());
    } else {
      commonResponse.setError(error);
    }
    new Handler(Looper.getMainLooper()).post(() -> mCallback.onResponse(commonResponse));
  }
}
