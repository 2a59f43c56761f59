// Stand-in for the Dallanex SDK's preference fetch of the registered cardholders: reads each one's
// preferences from the Dallanex cloud stand-in, stores them and answers on the calling thread.
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSAPIServiceDataModel;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.network.KSCloudStandIn;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;
import com.dallanex.kastlesdk.storage.database.model.KSUserPreferenceDataModel;

import java.util.ArrayList;
import java.util.List;

public class KSGetPreferencesUsersForIPKApi {

    private final List cardHolders;
    private final KSServiceCallback callback;

    public KSGetPreferencesUsersForIPKApi(List cardHolders, KSServiceCallback callback) {
        this.cardHolders = cardHolders;
        this.callback = callback;
    }

    /** For the registered cardholders of the SDK's cache. */
    public KSGetPreferencesUsersForIPKApi(KSServiceCallback callback) {
        List<KSCardHolderData> cached = KSAPIServiceDataModel.getInstance().cardHolderDataList;
        this.cardHolders = KSRefreshReadersAPI.getRegisteredCardHolders(cached == null ? new ArrayList<>() : cached);
        this.callback = callback;
    }

    public void executeRequest() {
        KSServiceResponse response = new KSServiceResponse();
        List<KSUserPreferenceDataModel> preferences = new ArrayList<>();
        for (Object item : cardHolders) {
            KSCardHolderData cardHolder = (KSCardHolderData) item;
            KSError error = KSCloudStandIn.authenticate(cardHolder.getCardholderID(), cardHolder.getSecurityToken());
            if (error != null) {
                response.setError(error);
                continue;
            }
            KSUserPreferenceDataModel preference = KSCloudStandIn.preferences(cardHolder.getCardholderID());
            if (preference != null) {
                preferences.add(preference);
            }
        }
        if (!preferences.isEmpty()) {
            KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext());
            database.daoAccess().insertUserPreferences(preferences);
            KSAPIServiceDataModel.getInstance().setUserPreferenceModels(database.daoAccess().getUserPreferences());
            KSDatabaseUtil.closeDatabase(database);
        }
        callback.onResponse(response);
    }
}
