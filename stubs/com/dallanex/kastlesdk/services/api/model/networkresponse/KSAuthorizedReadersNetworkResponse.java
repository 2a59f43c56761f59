// Stand-in for the Dallanex cloud's envelope around a cardholder's authorized-readers data.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

public class KSAuthorizedReadersNetworkResponse {

    private final KSAuthorizedReadersNetworkData data;

    public KSAuthorizedReadersNetworkResponse(KSAuthorizedReadersNetworkData data) {
        this.data = data;
    }

    public KSAuthorizedReadersNetworkData getData() {
        return data;
    }
}
