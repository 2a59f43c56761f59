// Stand-in for the Dallanex SDK's user validation: asks the Dallanex cloud stand-in to email the user a
// temporary PIN for registering this phone; an email of no cardholder answers an error. Runs on the
// calling thread.
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.network.KSCloudStandIn;

public class KSValidateUserApi {

    private final String email;
    private final KSServiceCallback callback;

    public KSValidateUserApi(String email, KSServiceCallback callback) {
        this.email = email;
        this.callback = callback;
    }

    public void executeRequest() {
        KSServiceResponse response = new KSServiceResponse();
        if (!KSCloudStandIn.sendTemporaryPin(email)) {
            response.setError(Utils.prepareError(9002));
        }
        callback.onResponse(response);
    }
}
