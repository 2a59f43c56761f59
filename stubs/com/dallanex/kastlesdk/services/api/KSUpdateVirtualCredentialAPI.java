// Stand-in for the Dallanex SDK's virtual credential request: sends the cardholder's PKOC public key to
// the Dallanex cloud stand-in and answers with the cards it issues, on the calling thread.
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdateVirtualCredentialsResponse;
import com.dallanex.kastlesdk.services.network.KSCloudStandIn;

public class KSUpdateVirtualCredentialAPI {

    private final String cardholderID;
    private final KSServiceCallback callback;

    public KSUpdateVirtualCredentialAPI(String cardholderID, KSServiceCallback callback) {
        this.cardholderID = cardholderID;
        this.callback = callback;
    }

    public void executeRequest() {
        KSUpdateVirtualCredentialsResponse response = new KSUpdateVirtualCredentialsResponse();
        String publicKey = KSPKOCCredentialsManager.getInstance().getPublicKeyHexString(cardholderID);
        if (publicKey == null) {
            response.setError(Utils.prepareError(9002));
        } else {
            KSCloudStandIn.registerPublicKey(cardholderID, publicKey);
            response.setData(new KSUpdateVirtualCredentialsResponse.Data(KSCloudStandIn.issueVirtualCards(cardholderID)));
        }
        callback.onResponse(response);
    }
}
