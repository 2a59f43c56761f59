// Stand-in for the Dallanex SDK's IPK sync after registration: syncs the user's cardholders, then
// renews each one's virtual credentials in turn (KSIPKDataSyncForRegistrationUpdateTask handles each
// answer and moves on); answers once all are done, with an error when any failed.
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardholderDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdateIPKResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KSIPKDataSyncForRegistrationApi {

    private final KSServiceCallback callback;
    private final String action;
    private List<KSCardholderDetailsNetworkData> mCardHolderDataList;
    public String mCurrentCardHolderId;
    public final Map<String, String> mFailedCardHolderIDMap = new HashMap<>();
    public boolean mIsVirtualCredentialsFailure;

    public KSIPKDataSyncForRegistrationApi(KSServiceCallback callback, String action) {
        this.callback = callback;
        this.action = action;
    }

    public void executeRequest() {
        new KSIPKDataSyncApi(response -> {
            KSUpdateIPKResponse ipkResponse = (KSUpdateIPKResponse) response;
            if (ipkResponse.getError() != null) {
                callback.onResponse(ipkResponse);
                return;
            }
            mCardHolderDataList = new ArrayList<>(ipkResponse.getData().getCardHolderData());
            updateVirtualCredentials();
        }, action).executeRequest();
    }

    public void updateVirtualCredentials() {
        if (mCardHolderDataList == null || mCardHolderDataList.isEmpty()) {
            KSUpdateIPKResponse response = new KSUpdateIPKResponse();
            if (mIsVirtualCredentialsFailure) {
                response.setError(Utils.prepareError(9002));
            }
            callback.onResponse(response);
            return;
        }
        KSCardholderDetailsNetworkData cardholder = mCardHolderDataList.remove(0);
        mCurrentCardHolderId = cardholder.getCardholderId();
        // Registration already gave the primary user its credentials.
        if ("REGISTER_IPK".equals(action) && mCurrentCardHolderId.equals(KSAppPreference.getPrimaryUserCardHolderId())) {
            updateVirtualCredentials();
            return;
        }
        Utils.generatePKOCKeyPair(mCurrentCardHolderId);
        new KSUpdateVirtualCredentialAPI(mCurrentCardHolderId,
                response -> new Thread(new KSIPKDataSyncForRegistrationUpdateTask(this, response)).start()).executeRequest();
    }
}
