// Stand-in for the Dallanex SDK's virtual-credential update result: the cardholder's issued cards.
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;

import java.util.List;

public class KSUpdateVirtualCredentialsResponse extends KSServiceResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private final List<KSCardDetailsNetworkData> cardDetailsList;

        public Data(List<KSCardDetailsNetworkData> cardDetailsList) {
            this.cardDetailsList = cardDetailsList;
        }

        public List<KSCardDetailsNetworkData> getCardDetailsList() {
            return cardDetailsList;
        }
    }
}
