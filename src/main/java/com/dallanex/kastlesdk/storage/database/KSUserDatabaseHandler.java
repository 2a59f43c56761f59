/*
 * Deletes, looks up and saves cardholder records in the local database, reaching it through the
 * application held by DallanexManager. clearCardHolderData opens a database handle, deletes rows
 * keyed by one cardholder id across many tables, then closes the handle.
 * getNonPrimaryRegisteredUser scans the stored cardholders for someone other than the given
 * primary user. processAndSaveValidateUserData copies validated fields into a new record and
 * writes it on a background thread, so the caller returns before the write happens.
 */
package com.dallanex.kastlesdk.storage.database;

import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidateUserNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;

import java.util.List;

public class KSUserDatabaseHandler {

    /**
     * Method to clear all stored data of the cardholder from the database.
     */
    public void clearCardHolderData(KSCardHolderData cardHolderData) {
        // cardHolderData must be non-null; the id read here is the key for every delete below.
        String cardHolderID = cardHolderData.getCardholderID();
        KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getApplication());
        if (database != null) {
            KSDatabaseUtil.deleteCardHolderData(database, cardHolderID);
            KSDatabaseUtil.deleteCardDetails(database, cardHolderID);
            KSDatabaseUtil.deleteCardholderConfiguration(database, cardHolderID);
            KSDatabaseUtil.deleteCardholdersLocalData(database, cardHolderID);
            KSDatabaseUtil.deleteCardholdersAppInfo(database, cardHolderID);
            KSDatabaseUtil.deleteTelmetiaCMSData(database, cardHolderID);
            KSDatabaseUtil.deleteAttestHealthData(database, cardHolderID);
            KSDatabaseUtil.deleteAuthorisedReaderData(database, cardHolderID);
            KSDatabaseUtil.deleteBuildingLocationData(database, cardHolderID);
            KSDatabaseUtil.deleteElevatorBuildingData(database, cardHolderID);
            KSDatabaseUtil.deleteElevatorFloorData(database, cardHolderID);
            KSDatabaseUtil.deleteEncryptionGuidData(database, cardHolderID);
            KSDatabaseUtil.deleteEnterpriseSubscriptionData(database, cardHolderID);
            KSDatabaseUtil.deleteGeofenceBuildingData(database, cardHolderID);
            KSDatabaseUtil.deleteFreeHandsInstIdData(database, cardHolderID);
            KSDatabaseUtil.deleteNonBleReaderData(database, cardHolderID);
            KSDatabaseUtil.deleteReaderInstSubscriptionData(database, cardHolderID);
            KSDatabaseUtil.deleteValidKeysData(database, cardHolderID);
            KSDatabaseUtil.deleteElevatorReaderProcessInfo(database, cardHolderID);
            KSDatabaseUtil.deleteEnterpriseConfiguration(database, cardHolderID);
            KSDatabaseUtil.deleteTelmetiaAcknowledgement(database, cardHolderID);
            KSDatabaseUtil.deleteBleServiceGuid(database, cardHolderID);
        }
        // Closing sits outside the null check, so it is reached whether or not a database handle
        // was obtained.
        KSDatabaseUtil.closeDatabase(database);
    }

    /**
     * Get the non primary user data.
     * @return the non primary user data.
     */
    public KSCardHolderData getNonPrimaryRegisteredUser(KSCardHolderData primaryUserData) {
        KSCardHolderData data = null;
        // The list is iterated without a null check; an empty list means no match, and null is
        // returned.
        List<KSCardHolderData> cardholderDataList = KSDatabaseUtil.getAllCardHoldersData(DallanexManager.getInstance().getApplication());
        for(KSCardHolderData cardHolderData : cardholderDataList) {
            // The first match in list order wins: the entry must have a different id from the
            // primary user, be registered and have a PIN set. For example, with [primary, A
            // unregistered, B registered with PIN], B is returned.
            if(!cardHolderData.getCardholderID().equals(primaryUserData.getCardholderID())
                    && cardHolderData.isRegisteredUser() && cardHolderData.isPinSet()) {
                data = cardHolderData;
                break;
            }
        }
        return data;
    }

    /**
     * Validated user data will be saved into local storage.
     */
    public void processAndSaveValidateUserData(KSValidateUserNetworkData networkData) {
        Context context = DallanexManager.getInstance().getAppContext();
        // With no app context, nothing is saved and no error is raised.
        if (context != null) {
            KSCardHolderData data = new KSCardHolderData();
            data.setCardholderID(networkData.getCardholderId());
            data.setSecurityToken(networkData.getSecurityToken());
            data.setUserType(networkData.getUserType());
            data.setUserFlag(networkData.getUserFlag());
            // The write runs on a new thread that no one waits on, so the record may not be stored
            // yet when this method returns, and any failure is not reported back.
            Thread thread = new Thread(() -> {
                KSDatabaseUtil.saveOrUpdateCardholdersLocalData(DallanexManager.getInstance().getApplication(), data);
            });
            thread.start();
        }
    }
}
