// Stand-in for the Dallanex cloud's authorized-readers data of one cardholder: the readers, the
// institution and enterprise subscriptions, and the cardholder's configuration.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.dallanex.kastlesdk.storage.database.model.KSCardHolderConfigurationData;

import java.util.ArrayList;
import java.util.List;

public class KSAuthorizedReadersNetworkData {

    private List<KSReaderNetworkData> readers = new ArrayList<>();
    private List<KSReaderInstSubscriptionNetworkData> readerInstSubscriptions = new ArrayList<>();
    private List<KSEnterpriseSubscriptionNetworkData> enterpriseSubscriptions = new ArrayList<>();
    private KSCardHolderConfigurationData cardholderConfiguration;

    public List<KSReaderNetworkData> getReaders() {
        return readers;
    }

    public void setReaders(List<KSReaderNetworkData> readers) {
        this.readers = readers;
    }

    public List<KSReaderInstSubscriptionNetworkData> getReaderInstSubscriptions() {
        return readerInstSubscriptions;
    }

    public void setReaderInstSubscriptions(List<KSReaderInstSubscriptionNetworkData> subscriptions) {
        this.readerInstSubscriptions = subscriptions;
    }

    public List<KSEnterpriseSubscriptionNetworkData> getEnterpriseSubscriptions() {
        return enterpriseSubscriptions;
    }

    public void setEnterpriseSubscriptions(List<KSEnterpriseSubscriptionNetworkData> subscriptions) {
        this.enterpriseSubscriptions = subscriptions;
    }

    public KSCardHolderConfigurationData getCardholderConfiguration() {
        return cardholderConfiguration;
    }

    public void setCardholderConfiguration(KSCardHolderConfigurationData cardholderConfiguration) {
        this.cardholderConfiguration = cardholderConfiguration;
    }
}
