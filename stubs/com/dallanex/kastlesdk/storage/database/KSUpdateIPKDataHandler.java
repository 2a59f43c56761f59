// Stand-in for the Dallanex SDK's store of IPK sync results: saves the synced cardholders and their
// issued virtual cards in the SDK's database and in the SDK's cached data model.
package com.dallanex.kastlesdk.storage.database;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.services.api.model.KSAPIServiceDataModel;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardholderDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdateVirtualCredentialsResponse;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;

import java.util.ArrayList;
import java.util.List;

public class KSUpdateIPKDataHandler {

    public void saveCardHolderCredentials(List<KSCardholderDetailsNetworkData> cardholders) {
        List<KSCardHolderData> rows = new ArrayList<>();
        for (KSCardholderDetailsNetworkData details : cardholders) {
            KSCardHolderData row = new KSCardHolderData();
            row.setCardholderID(details.getCardholderId());
            row.setSecurityToken(details.getSecurityToken());
            row.setRegisteredUser(details.isRegisteredUser());
            row.setPinSet(details.isPinSet());
            rows.add(row);
        }
        KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext());
        database.daoAccess().insertCardholders(rows);
        KSAPIServiceDataModel model = KSAPIServiceDataModel.getInstance();
        synchronized (model) {
            model.cardHolderDataList = database.daoAccess().getCardholders();
        }
        KSDatabaseUtil.closeDatabase(database);
    }

    public void saveVirtualCredentials(String cardholderID, KSUpdateVirtualCredentialsResponse.Data data) {
        KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext());
        database.daoAccess().insertCardDetails(data.getCardDetailsList());
        List<KSCardDetailsNetworkData> cards = database.daoAccess().getCardDetails();
        KSDatabaseUtil.closeDatabase(database);
        KSAPIServiceDataModel model = KSAPIServiceDataModel.getInstance();
        synchronized (model) {
            model.cardDetailsList = cards;
        }
    }
}
