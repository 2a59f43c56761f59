// Stand-in for the Dallanex SDK's reader-refresh result: success, its message and the subscriptions.
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSEnterpriseSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSInstitutionSubscriptionsNetworkData;

import java.util.List;

public class KSRefreshReadersResponse extends KSServiceResponse {

    private boolean success;
    private String successMessage;
    private List<KSInstitutionSubscriptionsNetworkData> mInstitutionSubscriptions;
    private List<KSEnterpriseSubscriptionNetworkData> mEnterpriseSubscriptions;

    public KSRefreshReadersResponse() {
    }

    public KSRefreshReadersResponse(KSError error) {
        setError(error);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public List<KSInstitutionSubscriptionsNetworkData> getmInstitutionSubscriptions() {
        return mInstitutionSubscriptions;
    }

    public void setmInstitutionSubscriptions(List<KSInstitutionSubscriptionsNetworkData> subscriptions) {
        this.mInstitutionSubscriptions = subscriptions;
    }

    public List<KSEnterpriseSubscriptionNetworkData> getmEnterpriseSubscriptions() {
        return mEnterpriseSubscriptions;
    }

    public void setmEnterpriseSubscriptions(List<KSEnterpriseSubscriptionNetworkData> subscriptions) {
        this.mEnterpriseSubscriptions = subscriptions;
    }
}
