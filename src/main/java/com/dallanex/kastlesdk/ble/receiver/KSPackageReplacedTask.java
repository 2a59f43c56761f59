/*
 * Runs on the thread the package-replaced receiver starts. It reads the stored cardholders, saves
 * a Telmetia CMS record built from preference values, and, if the database holds no cardholders,
 * builds a registered cardholder from the ID and token it was given. That cardholder is written to
 * preferences, the database and the in-memory model. Every run ends by scheduling the PKOC
 * credentials update.
 */
package com.dallanex.kastlesdk.ble.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.model.KSAPIServiceDataModel;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaCMSData;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.List;

/**
 * Moves preference-held Telmetia and cardholder data into the local database after an update.
 */
public class KSPackageReplacedTask implements Runnable {

    /**
     * Set once in the constructor; ID and token may be null or empty, as the receiver passes them
     * through unchecked.
     */
    final Context context;
    final String primaryCardHolderId;
    final String primarySecurityToken;

    public KSPackageReplacedTask(Context context, String primaryCardHolderId, String primarySecurityToken) {
        this.context = context;
        this.primaryCardHolderId = primaryCardHolderId;
        this.primarySecurityToken = primarySecurityToken;
    }

    @Override
    public final void run() {
        KSAppDatabase appDatabase = KSDatabaseUtil.getDatabaseInstance(context);

        // The list is read before any write; a null or empty result is what triggers the
        // cardholder creation below.
        List<KSCardHolderData> cardholdersData = KSDatabaseUtil.getCardholdersData(appDatabase);

        // Save telmetia cms data
        KSTelmetiaCMSData KSTelmetiaCMSData = new KSTelmetiaCMSData();
        // The Telmetia record is saved every time, even when the cardholder ID is empty or null.
        KSTelmetiaCMSData.setCardholderID(primaryCardHolderId);
        KSTelmetiaCMSData.setCredentialId(KSAppPreference.getTelmetiaCredentialsID());
        KSTelmetiaCMSData.setIntegrationId(KSAppPreference.getTelmetiaIntegrationID());
        KSTelmetiaCMSData.setSubscriptionKey(KSAppPreference.getTelmetiaSubscriptionKey());
        KSTelmetiaCMSData.setTelmetiaAccessToken(KSAppPreference.getTelmetiaAccessToken());
        KSTelmetiaCMSData.setTelmetiaIdToken(KSAppPreference.getTelmetiaIdToken());
        // Registration, enrollment and payload flags are copied from preferences, while the
        // failure message is reset to empty.
        KSTelmetiaCMSData.setTelmetiaCMSRegisterd(KSAppPreference.isTelmetiaCredentialRegisteredStatus());
        KSTelmetiaCMSData.setFailureMessage("");
        KSTelmetiaCMSData.setTelmetiaEnrollmentCompleted(KSAppPreference.isTelmetiaEnrollmentFlag());
        KSTelmetiaCMSData.setTelmetiaPayloadFetched(KSAppPreference.isTelmetiaPayloadFetched());
        // Tokens and keys are kept out of the log
        DallanexLogger.d("KSPackageReplacedReceiver",  "onReceive: telmetia cms existing data for card holder ID: " + primaryCardHolderId);
        KSDatabaseUtil.saveTelmetiaCMSData(appDatabase, KSTelmetiaCMSData);

        // Existing cardholders are left as they are; a new one is added only when the table has
        // none.
        if (cardholdersData == null || cardholdersData.isEmpty()) {
            DallanexLogger.i("KSPackageReplacedReceiver","Registered Card holder not found in DB.");
            String cardHolderID = primaryCardHolderId;
            String cardHolderToken = primarySecurityToken;

            // Both ID and token must be non-empty, otherwise nothing is created and only a log
            // line is written.
            if (!TextUtils.isEmpty(cardHolderID) && !TextUtils.isEmpty(cardHolderToken)) {
                DallanexLogger.i("KSPackageReplacedReceiver","Primary card holder ID and token found in preference so adding in local DB.");
                KSCardHolderData cardHolderData = new KSCardHolderData();
                cardHolderData.setCardholderID(cardHolderID);
                cardHolderData.setSecurityToken(cardHolderToken);
                // The migrated cardholder is marked as both registered and PIN-set.
                cardHolderData.setRegisteredUser(true);
                cardHolderData.setPinSet(true);

                // Save into the current instance values of app preference class
                KSAppPreference.setPrimaryUserCardHolderId(cardHolderID);
                KSAppPreference.setPrimaryUserSecurityToken(cardHolderToken);

                // Save into DB
                KSDatabaseUtil.saveCardholderData(appDatabase, cardHolderData);
                // The database is closed right after the cardholder save in this branch only.
                KSDatabaseUtil.closeDatabase(appDatabase);

                // Save into the current instance values of app model class
                KSAPIServiceDataModel.getInstance().addCardHolderInList(cardHolderData);
            } else {
                DallanexLogger.i("KSPackageReplacedReceiver","Primary card holder ID and token not found in preference.");
            }
        }

        // Schedule the PKOC credentials update.
        KSBLEUtil.scheduleUpdatePKOCCredentialsService();
    }
}
