// Stand-in for the Dallanex SDK's Telmetia credential helper: picks the Telmetia data to initialize with.
package com.dallanex.kastlesdk.ble.util;

import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaCMSData;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.List;

public final class KSBLETelmetiaCredentialsUtil {

    private KSBLETelmetiaCredentialsUtil() {
    }

    /** The primary user's entry when that user is among the cardholders, else the first entry of any listed cardholder. */
    public static KSTelmetiaCMSData getTelmetiaCMSForInitialization(List<KSTelmetiaCMSData> cmsData, List<KSCardHolderData> cardholders) {
        if (cmsData == null || cardholders == null) {
            return null;
        }
        String primary = KSAppPreference.getPrimaryUserCardHolderId();
        KSTelmetiaCMSData first = null;
        for (KSTelmetiaCMSData data : cmsData) {
            KSCardHolderData probe = new KSCardHolderData();
            probe.setCardholderID(data.getCardholderID());
            if (!cardholders.contains(probe)) {
                continue;
            }
            if (data.getCardholderID().equals(primary)) {
                return data;
            }
            if (first == null) {
                first = data;
            }
        }
        return first;
    }
}
