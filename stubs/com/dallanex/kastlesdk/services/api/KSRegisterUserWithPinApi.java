// Stand-in for the Dallanex SDK's registration with the emailed temporary PIN: the Dallanex cloud stand-in
// checks the PIN, and the cardholder it answers becomes the phone's primary user; a wrong PIN answers an
// error. Runs on the calling thread.
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardholderDetailsNetworkData;
import com.dallanex.kastlesdk.services.network.KSCloudStandIn;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

public class KSRegisterUserWithPinApi {

    private final String email;
    private final String temporaryPin;
    private final KSServiceCallback callback;

    public KSRegisterUserWithPinApi(String email, String temporaryPin, KSServiceCallback callback) {
        this.email = email;
        this.temporaryPin = temporaryPin;
        this.callback = callback;
    }

    public void executeRequest() {
        KSServiceResponse response = new KSServiceResponse();
        KSCardholderDetailsNetworkData cardholder = KSCloudStandIn.registerWithPin(email, temporaryPin);
        if (cardholder == null) {
            response.setError(Utils.prepareError(9003));
        } else {
            KSAppPreference.setPrimaryUserCardHolderId(cardholder.getCardholderId());
            KSAppPreference.setPrimaryUserSecurityToken(cardholder.getSecurityToken());
        }
        callback.onResponse(response);
    }
}
