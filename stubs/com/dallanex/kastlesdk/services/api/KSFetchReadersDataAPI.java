// Stand-in for the Dallanex SDK's authorized-readers request of one cardholder, answered by the
// Dallanex cloud stand-in. Runs on the calling thread.
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;
import com.dallanex.kastlesdk.services.network.KSCloudStandIn;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;

public class KSFetchReadersDataAPI {

    private final KSCardHolderData cardHolder;

    public KSFetchReadersDataAPI(KSCardHolderData cardHolder) {
        this.cardHolder = cardHolder;
    }

    public KSFetchReaderDataResponse updateReaderList() {
        KSFetchReaderDataResponse response = new KSFetchReaderDataResponse();
        response.setCardholderID(cardHolder.getCardholderID());
        KSError error = KSCloudStandIn.authenticate(cardHolder.getCardholderID(), cardHolder.getSecurityToken());
        if (error != null) {
            response.setError(error);
        } else {
            response.setData(new KSAuthorizedReadersNetworkResponse(KSCloudStandIn.readers(cardHolder.getCardholderID())));
        }
        return response;
    }
}
