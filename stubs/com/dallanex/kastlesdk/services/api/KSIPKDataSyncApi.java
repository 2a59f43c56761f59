// Stand-in for the Dallanex SDK's IPK data sync: fetches the user's cardholders from the Dallanex
// cloud stand-in with the primary user's token, saves them and answers on the calling thread.
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardholderDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdateIPKResponse;
import com.dallanex.kastlesdk.services.network.KSCloudStandIn;
import com.dallanex.kastlesdk.storage.database.KSUpdateIPKDataHandler;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.List;

public class KSIPKDataSyncApi {

    private final KSServiceCallback callback;
    private final String action;

    public KSIPKDataSyncApi(KSServiceCallback callback, String action) {
        this.callback = callback;
        this.action = action;
    }

    public void executeRequest() {
        DallanexLogger.d("KSIPKDataSyncApi", "IPK sync " + action);
        KSUpdateIPKResponse response = new KSUpdateIPKResponse();
        KSError error = KSCloudStandIn.authenticate(KSAppPreference.getPrimaryUserCardHolderId(), KSAppPreference.getPrimaryUserSecurityToken());
        if (error != null) {
            response.setError(error);
        } else {
            List<KSCardholderDetailsNetworkData> cardholders = KSCloudStandIn.cardholdersOf(KSAppPreference.getPrimaryUserCardHolderId());
            if (!cardholders.isEmpty()) {
                new KSUpdateIPKDataHandler().saveCardHolderCredentials(cardholders);
            }
            KSAppPreference.setIPKSyncingPendingStatus(false);
            response.setData(new KSUpdateIPKResponse.Data(cardholders));
        }
        callback.onResponse(response);
    }
}
