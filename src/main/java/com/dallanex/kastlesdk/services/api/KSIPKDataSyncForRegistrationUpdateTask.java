/*
 * Handles one update-virtual-credentials response for KSIPKDataSyncForRegistrationApi. It saves
 * the returned card details under the owner's current cardholder id, or records a failure in the
 * owner's failed-id map and sets its failure flag, then calls owner.updateVirtualCredentials to
 * continue. owner.mCurrentCardHolderId must still name the cardholder whose request produced this
 * response.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdateVirtualCredentialsResponse;
import com.dallanex.kastlesdk.storage.database.KSUpdateIPKDataHandler;

public final class KSIPKDataSyncForRegistrationUpdateTask implements Runnable {

    public final KSServiceResponse response;
    public final KSIPKDataSyncForRegistrationApi owner;

    public KSIPKDataSyncForRegistrationUpdateTask(final KSIPKDataSyncForRegistrationApi owner, final KSServiceResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        // The cast throws ClassCastException if a different response type was passed in.
        KSUpdateVirtualCredentialsResponse response = (KSUpdateVirtualCredentialsResponse) this.response;
        //Saving card details
        if (response.getError() == null && response.getData() != null) {
            // A non-empty card list is saved; an empty one counts as a failure recorded as
            // "registration failed".
            if (!response.getData().getCardDetailsList().isEmpty()) {
                new KSUpdateIPKDataHandler().saveVirtualCredentials(owner.mCurrentCardHolderId, response.getData());
            } else {
                String error = "No card detail found in updating virtual credential";
                DallanexLogger.i("KSIPKDataSyncForRegistrationApi", error +
                        " - " + owner.mCurrentCardHolderId);
                owner.mFailedCardHolderIDMap.put(owner.mCurrentCardHolderId, "registration failed");
                owner.mIsVirtualCredentialsFailure = true;
            }
        } else {
            // The default message covers a null error with null data; otherwise the error
            // description is appended.
            String error = "Registration failed";
            if (response.getError() != null) {
                error = "Error in updating virtual credentials" + response.getError().getDescription();
            }
            DallanexLogger.i("KSIPKDataSyncForRegistrationApi", error + " - " + owner.mCurrentCardHolderId);

            owner.mFailedCardHolderIDMap.put(owner.mCurrentCardHolderId, error);
            owner.mIsVirtualCredentialsFailure = true;
        }
        // Called in every branch, so the owner moves on whether or not this cardholder failed.
        owner.updateVirtualCredentials();
    }
}
