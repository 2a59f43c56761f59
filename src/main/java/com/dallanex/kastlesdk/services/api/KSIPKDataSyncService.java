/*
 * JobService that syncs IPK data for the action passed in the job extras. onStartJob clears the
 * completed flag and runs KSIPKDataSyncApi on a thread; updateIPKCallback saves the returned
 * cardholders and hands the list to updateVirtualCredentials. That method works through the list
 * from its head, skipping some cardholders and, for the rest, replacing the PKOC key pair and
 * requesting updated virtual credentials, and updateVirtualCredentialsCallback saves each result
 * and calls it again. When the list runs out it sets the completed flag if nothing failed, fetches
 * preferences, and finishedJob ends the job and may enqueue a reader refresh.
 */
package com.dallanex.kastlesdk.services.api;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSAPIServiceDataModel;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardholderDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdateIPKResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdateVirtualCredentialsResponse;
import com.dallanex.kastlesdk.storage.database.KSUpdateIPKDataHandler;
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.List;

public class KSIPKDataSyncService extends JobService {

    /**
     * Set in onStartJob and used by every jobFinished call in this class.
     */
    public JobParameters mJobParameters = null;
    /**
     * "REGISTER_IPK" selects the primary-cardholder skip rule; any other action uses the
     * registered-and-PKOC skip rule.
     */
    public String mAction;
    /**
     * Cardholder whose credential request is in flight; updateVirtualCredentialsCallback saves its
     * response under this id.
     */
    public String mCurrentCardHolderId;
    /**
     * Work queue for updateVirtualCredentials; its head is removed as each cardholder is handled.
     */
    public List<KSCardholderDetailsNetworkData> mCardHolderDataList = null;
    /**
     * Once set, it stops the completed flag from being set when the list runs out.
     */
    public boolean mIsVirtualCredentialsFailure;

    /**
     * This method is used to enqueue the work.
     *
     * @param context KSAppContext instance.
     */
    public static void enqueueWork(final Context context, String action) {
        // The action travels in the extras under "ipk_service_key" and is read back in onStartJob.
        PersistableBundle pbundle = new PersistableBundle();
        pbundle.putString("ipk_service_key", action);
        if (context != null) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                // Uses fixed job id 1011, apart from the 1012 used by
                // KSGetUserPreferencesForIPKService; a 1 ms latency and deadline ask for an almost
                // immediate run.
                jobScheduler.schedule(new JobInfo.Builder(
                        1011,
                        new ComponentName(context, KSIPKDataSyncService.class))
                        .setMinimumLatency(1)
                        .setOverrideDeadline(1)
                        .setExtras(pbundle)
                        .build());
            }
        }
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        // Cleared at start so that it reads true only after a run with no credential failure.
        KSAppPreference.setVirtualCredentialUpdateCompleted(false);
        mJobParameters = params;
        String action = params.getExtras().getString("ipk_service_key");
        new Thread(new IPKDataSyncRunnable(action)).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public class IPKDataSyncRunnable implements Runnable {

        String action;

        public IPKDataSyncRunnable(String action) {
            this.action = action;
        }

        public void run() {
            // Stored before the request so updateVirtualCredentials can read it when the callbacks
            // arrive.
            mAction = action;
            KSIPKDataSyncApi ipkDataSyncApi = new KSIPKDataSyncApi(updateIPKCallback, action);
            ipkDataSyncApi.executeRequest();
        }
    }

    // Handles the update IPK response
    public final KSServiceCallback updateIPKCallback = response -> {
        KSUpdateIPKResponse ipkResponse = (KSUpdateIPKResponse) response;
        if (ipkResponse.getError() == null) {
            List<KSCardholderDetailsNetworkData> cardDetailsList = ipkResponse.getData().getCardHolderData();
            // An empty list ends the job with no credential updates, preferences fetch or reader
            // refresh.
            if (!cardDetailsList.isEmpty()) {
                KSUpdateIPKDataHandler updateIPKDataHandler = new KSUpdateIPKDataHandler();
                updateIPKDataHandler.saveCardHolderCredentials(cardDetailsList); //Save Updated List into database
                mCardHolderDataList = cardDetailsList;
                updateVirtualCredentials();
            } else {
                jobFinished(mJobParameters, false);
                DallanexLogger.i("KSIPKDataSyncService", "No record found in updating IPK");
            }
        } else {
            // An error also ends the job at once without a reader refresh.
            jobFinished(mJobParameters, false);
            DallanexLogger.i("KSIPKDataSyncService", "Error in updating IPK" + ipkResponse.getError().getDescription());
        }
    };

    /**
     * For example, with action REGISTER_IPK and list [A, B] where A is the primary cardholder: A
     * is removed and the method recurses; B's old key is deleted, a new pair is generated, a
     * request is sent and B is removed; the callback then calls back in with an empty list and
     * reaches the completion branch.
     */
    public final void updateVirtualCredentials() {
        if (mCardHolderDataList != null && mCardHolderDataList.size() > 0) {
            KSCardholderDetailsNetworkData cardHolderData = mCardHolderDataList.get(0);
            mCurrentCardHolderId = String.valueOf(cardHolderData.getCardholderId());
            if (mAction.equals("REGISTER_IPK")) {
                // Under REGISTER_IPK the primary cardholder is skipped without a request.
                if (KSAppPreference.getPrimaryUserCardHolderId().equals(mCurrentCardHolderId)) {
                    mCardHolderDataList.remove(0); //Remove current cardholder data from list
                    updateVirtualCredentials();
                    return;
                }
            } else {
                // Other actions skip cardholders that are registered, have a PIN set and already
                // have a PKOC card; this assumes the data model holds an entry for the id.
                KSCardHolderData cardHolder = KSAPIServiceDataModel.getInstance().getCardHolderData(mCurrentCardHolderId);
                if (cardHolder.isRegisteredUser() && cardHolder.isPinSet()
                        && KSAPIServiceDataModel.getInstance().isPKOCCardExistsForCardHolder(mCurrentCardHolderId)) {
                    mCardHolderDataList.remove(0); //Remove current cardholder data from list
                    updateVirtualCredentials();
                    return;
                }
            }

            // A failed deletion is only logged, and the flow still generates a new key pair.
            try {
                boolean keyDeleted = KSPKOCCredentialsManager.getInstance().deleteCardHolderPKOCKey(mCurrentCardHolderId);
                DallanexLogger.i("KSIPKDataSyncService", "Deleted Existing IPK - " + keyDeleted);
            } catch (Exception e) {
                DallanexLogger.e("KSIPKDataSyncService", null, e);
            }

            Utils.generatePKOCKeyPair(mCurrentCardHolderId);
            KSUpdateVirtualCredentialAPI updateVirtualCredentialAPI = new KSUpdateVirtualCredentialAPI(String.valueOf(cardHolderData.getCardholderId()), updateVirtualCredentialsCallback);
            updateVirtualCredentialAPI.executeRequest();
            // The head is removed after the request is issued; the callback's next call then takes
            // the following cardholder.
            mCardHolderDataList.remove(0); //Remove current cardholder data from list
        } else {
            // The completed flag is set only when no cardholder in this run failed.
            if (!mIsVirtualCredentialsFailure) {
                KSAppPreference.setVirtualCredentialUpdateCompleted(true);
            }
            // The preferences response is ignored; finishedJob runs on either outcome.
            KSGetPreferencesUsersForIPKApi preferencesUsersForIPKApi = new KSGetPreferencesUsersForIPKApi(userPreferenceApiResponse -> finishedJob());
            preferencesUsersForIPKApi.executeRequest();

        }
    }

    /**
     * Ends the job first, then enqueues the reader refresh only when the IPK syncing-pending
     * status is clear.
     */
    public final void finishedJob() {
        jobFinished(mJobParameters, false);
        if (KSAppPreference.isIPKSyncingPendingStatus()) {
            DallanexLogger.d("KSIPKDataSyncService", "Refresh reader API cannot be called as, update IPK api failed");
        } else {
            DallanexLogger.d("KSIPKDataSyncService", "Refresh reader API started");
            Intent intentUpdateReaders = new Intent("FETCH_READERS_DATA");
            KSUpdateReadersDataService.enqueueWork(DallanexManager.getInstance().getAppContext(), intentUpdateReaders);
        }
    }

    // Handles the virtual credential update response
    public final KSServiceCallback updateVirtualCredentialsCallback = response -> {
        KSUpdateVirtualCredentialsResponse credentialsResponse = (KSUpdateVirtualCredentialsResponse) response;
        // Saves only when there is no error and the data holds at least one card; every other case
        // is marked as a failure.
        if (credentialsResponse.getError() == null && credentialsResponse.getData() != null) {
            if (!credentialsResponse.getData().getCardDetailsList().isEmpty()) {
                //Saving card details
                KSUpdateIPKDataHandler updateIPKDataHandler = new KSUpdateIPKDataHandler();
                updateIPKDataHandler.saveVirtualCredentials(mCurrentCardHolderId, credentialsResponse.getData());
            } else {
                mIsVirtualCredentialsFailure = true;
                DallanexLogger.i("KSIPKDataSyncService", "No record found in updating virtual credential");
            }
        } else {
            mIsVirtualCredentialsFailure = true;
            if (credentialsResponse.getError() != null)
                DallanexLogger.i("KSIPKDataSyncService", "Error in updating virtual credentials" + credentialsResponse.getError().getDescription());
        }
        // Called in every outcome so the loop moves on to the next cardholder.
        updateVirtualCredentials();
    };

}
