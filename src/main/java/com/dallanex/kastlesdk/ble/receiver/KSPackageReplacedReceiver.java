/*
 * On a package-replaced broadcast, resets geofence data, restarts the BLE service with a mode
 * picked by enterprise type, flags PKOC key and IPK syncing as pending and resets the reader
 * refresh time. If the manager holds an app context, it also makes sure a PKOC key pair exists for
 * the primary cardholder and starts a KSPackageReplacedTask thread to move stored data. Broadcasts
 * with any other action are ignored.
 */
package com.dallanex.kastlesdk.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

public class KSPackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            DallanexLogger.i("KSPackageReplacedReceiver","Package Replaced");
            KSGeofenceUtil.resetGeofenceSpecificData();
            DallanexLogger.i("KSPackageReplacedReceiver","isEnterpriseTypeResidential : " + KSAppPreference.isEnterpriseTypeResidential());
            // Residential enterprises start the service with 2, all others with 3; both pass true.
            if(KSAppPreference.isEnterpriseTypeResidential()){
                KSBLEManager.getInstance().startBLEService(2,  true);
            }else {
                KSBLEManager.getInstance().startBLEService(3,  true);
            }
            KSAppPreference.setPKOCKeySyncingPending(context, true);
            KSAppPreference.setIPKSyncingPendingStatus(true);
            KSAppPreference.resetReaderRefreshTime(context);

            // Without an app context, no key pair check runs and no task is started.
            if (DallanexManager.getInstance().getAppContext() != null){
                String cardHolderID = KSAppPreference.getPrimaryUserCardHolderId();
                String cardHolderToken = KSAppPreference.getSecurityToken();

                // An empty or null primary ID switches both ID and token to the 3.x keys, even
                // when a primary token is stored.
                if(TextUtils.isEmpty(cardHolderID)) {
                    DallanexLogger.i("KSPackageReplacedReceiver","getPrimaryUserCardHolderId found null, finding with 3.x key.");
                    cardHolderID = KSAppPreference.getCardHolderIdFor3x();
                    cardHolderToken = KSAppPreference.getSecurityToken3x();
                }

                // The result only picks the log line; the flow continues either way.
                if (Utils.generatePKOCKeyPairIfNotExists(cardHolderID)) {
                    DallanexLogger.i("KSPackageReplacedReceiver","New PKOC Key Pair generated successfully for card holder ID : " + cardHolderID);
                } else {
                    DallanexLogger.i("KSPackageReplacedReceiver","PKOC Key Pair exist for card holder ID : " + cardHolderID);
                }

                // The database work runs on its own thread, so onReceive returns without waiting
                // for it.
                Thread handleV3xData = new Thread(new KSPackageReplacedTask(context, cardHolderID, cardHolderToken));
                handleV3xData.start();
            }
        }
    }
}
