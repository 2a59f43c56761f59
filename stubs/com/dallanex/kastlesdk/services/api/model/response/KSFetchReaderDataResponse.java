// Stand-in for the Dallanex SDK's result of fetching one cardholder's authorized readers.
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkResponse;

public class KSFetchReaderDataResponse extends KSServiceResponse {

    private String cardholderID;
    private KSAuthorizedReadersNetworkResponse data;

    public String getCardholderID() {
        return cardholderID;
    }

    public void setCardholderID(String cardholderID) {
        this.cardholderID = cardholderID;
    }

    public KSAuthorizedReadersNetworkResponse getData() {
        return data;
    }

    public void setData(KSAuthorizedReadersNetworkResponse data) {
        this.data = data;
    }
}
