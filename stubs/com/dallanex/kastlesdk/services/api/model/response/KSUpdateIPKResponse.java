// Stand-in for the Dallanex SDK's IPK data sync result: the cardholders the cloud holds for the user.
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardholderDetailsNetworkData;

import java.util.List;

public class KSUpdateIPKResponse extends KSServiceResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private final List<KSCardholderDetailsNetworkData> cardHolderData;

        public Data(List<KSCardholderDetailsNetworkData> cardHolderData) {
            this.cardHolderData = cardHolderData;
        }

        public List<KSCardholderDetailsNetworkData> getCardHolderData() {
            return cardHolderData;
        }
    }
}
