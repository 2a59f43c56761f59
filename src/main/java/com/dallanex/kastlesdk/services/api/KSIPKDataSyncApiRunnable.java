/*
 * Runnable that dispatches on classId: 0 handles an update-IPK response for a KSIPKDataSyncApi,
 * and any other value passes a list of locations to a LocationManagerCompat listener transport.
 * target and argument are cast differently in each branch, so they must match classId or run
 * throws ClassCastException.
 */
package com.dallanex.kastlesdk.services.api;

import androidx.core.location.LocationListenerCompat;
import androidx.core.location.LocationManagerCompat;

import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardholderDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdateIPKResponse;
import com.dallanex.kastlesdk.storage.database.KSUpdateIPKDataHandler;

import java.util.List;

public final class KSIPKDataSyncApiRunnable implements Runnable {
    /**
     * 0 selects the IPK branch; every other value takes the location branch.
     */
    public final int classId;
    public final Object target;
    public final Object argument;

    public KSIPKDataSyncApiRunnable(Object target, Object argument, int classId) {
        this.classId = classId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                KSIPKDataSyncApi api = (KSIPKDataSyncApi) this.target;
                // The later casts in this branch all refer to this same argument.
                KSUpdateIPKResponse response = (KSUpdateIPKResponse) ((KSServiceResponse) this.argument);
                if (response.getError() == null) {
                    List<KSCardholderDetailsNetworkData> cardDetailsList = ((KSUpdateIPKResponse) ((KSServiceResponse) this.argument)).getData().getCardHolderData();
                    // An empty cardholder list ends the sync with the response's error, which is
                    // null here, so the caller sees success.
                    if (cardDetailsList.isEmpty()) {
                        DallanexLogger.i("KSIPKDataSyncApi", "No record found in updating IPK");
                        api.sendResponse(((KSUpdateIPKResponse) ((KSServiceResponse) this.argument)).getError());
                        return;
                    }
                    // Persists the cardholders, then hands the list to api and starts its
                    // per-cardholder virtual credential updates.
                    new KSUpdateIPKDataHandler().saveCardHolderCredentials(cardDetailsList);
                    api.mCardHolderDataList = cardDetailsList;
                    api.updateVirtualCredentials();
                    return;
                }
                // The error is non-null here because the success branch returned.
                DallanexLogger.i("KSIPKDataSyncApi", "Error in updating IPK" + response.getError().getDescription());
                api.sendResponse(response.getError());
                return;
            default:
                LocationManagerCompat.LocationListenerTransport locationListenerTransport = (LocationManagerCompat.LocationListenerTransport) this.target;
                List list = (List) this.argument;
                LocationManagerCompat.LocationListenerKey locationListenerKey = locationListenerTransport.mKey;
                // When the transport has no key, nothing is delivered.
                if (locationListenerKey != null) {
                    LocationListenerCompat listener = locationListenerKey.mListener;
                    listener.onLocationChanged(list);
                    return;
                }
                return;
        }
    }
}
