// Stand-in for the Dallanex SDK's user preference request of the primary cardholder: the
// touchless-elevator buildings and terminal from the Dallanex cloud stand-in, answered on the calling thread.
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.response.KSGetUserPreferencesResponse;
import com.dallanex.kastlesdk.services.network.KSCloudStandIn;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

public class KSGetUserPreferencesApi {

    private final KSServiceCallback callback;

    public KSGetUserPreferencesApi(KSServiceCallback callback) {
        this.callback = callback;
    }

    public void executeRequest() {
        String cardholderID = KSAppPreference.getPrimaryUserCardHolderId();
        KSGetUserPreferencesResponse response = new KSGetUserPreferencesResponse();
        KSError error = KSCloudStandIn.authenticate(cardholderID, KSAppPreference.getPrimaryUserSecurityToken());
        if (error != null) {
            response.setError(error);
        } else {
            response.setData(new KSGetUserPreferencesResponse.Data(KSCloudStandIn.elevatorBuildings(cardholderID),
                    KSCloudStandIn.elevatorTerminal(cardholderID)));
        }
        callback.onResponse(response);
    }
}
