// Stand-in for the Dallanex SDK's PKOC credential update: makes the primary user's key pair when it is
// missing and registers its public key with the Dallanex cloud stand-in; answers on the calling thread.
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdatePKOCCredentialsResponse;
import com.dallanex.kastlesdk.services.network.KSCloudStandIn;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

public class KSUpdatePKOCCredentialsApi {

    private final KSServiceCallback callback;

    public KSUpdatePKOCCredentialsApi(KSServiceCallback callback) {
        this.callback = callback;
    }

    public void executeRequest() {
        KSBLEServiceDataModel.getInstance().setUpdatePkocApiRunning(true);
        String cardholderID = KSAppPreference.getPrimaryUserCardHolderId();
        KSUpdatePKOCCredentialsResponse response = new KSUpdatePKOCCredentialsResponse();
        KSError error = KSCloudStandIn.authenticate(cardholderID, KSAppPreference.getPrimaryUserSecurityToken());
        if (error == null) {
            Utils.generatePKOCKeyPairIfNotExists(cardholderID);
            String publicKey = KSPKOCCredentialsManager.getInstance().getPublicKeyHexString(cardholderID);
            if (publicKey == null) {
                error = Utils.prepareError(9002);
            } else {
                KSCloudStandIn.registerPublicKey(cardholderID, publicKey);
            }
        }
        response.setError(error);
        callback.onResponse(response);
    }
}
