/*
 * Handles the PKOC credential update result on a background thread: it clears the running flag,
 * and on success clears the pending sync flag and starts the IPK registration sync. On failure it
 * only logs. In every case it ends the job that KSUpdatePKOCCredentialsService started.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdatePKOCCredentialsResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * Update PKOC credentials task.
 */
public final class KSUpdatePKOCCredentialsTask implements Runnable {

    //region VARIABLES
    private final KSUpdatePKOCCredentialsService service;
    private final KSServiceResponse updatePKOC;
    //endregion

    //region INITIALIZATION
    public KSUpdatePKOCCredentialsTask(KSUpdatePKOCCredentialsService service, KSServiceResponse updatePKOC) {
        this.service = service;
        this.updatePKOC = updatePKOC;
    }
    //endregion

    //region IMPLEMENTATION of RUNNABLE
    @Override
    public void run() {
        if (updatePKOC instanceof KSUpdatePKOCCredentialsResponse) {
            int errorCode;
            String responseLog;
            String callerMethodName = "PKOC Credentials Updated Request : ";

            KSUpdatePKOCCredentialsResponse updatePKOCResponse = (KSUpdatePKOCCredentialsResponse) updatePKOC;
            // The running flag is cleared for both success and failure, but only when the response
            // has the expected type.
            KSBLEServiceDataModel.getInstance().setUpdatePkocApiRunning(false);

            if (updatePKOCResponse.isSuccess()) {
                DallanexLogger.i("KSUpdatePKOCCredentialsService","PKOC Credentials Updated Successfully");
                //After Successfully Updated the PKOC credentials, update PKOC Pending Sync status on preference.
                KSAppPreference.setPKOCKeySyncingPending(false);
                // The IPK sync callback only logs, so its result does not affect this job.
                KSIPKDataSyncForRegistrationApi syncForRegistrationApi = new KSIPKDataSyncForRegistrationApi( response -> {
                    DallanexLogger.i("KSUpdatePKOCCredentialsService", "IPK update request");
                },"REGISTER_IPK");
                syncForRegistrationApi.executeRequest();
            } else {
                KSError error = updatePKOCResponse.getError();
                errorCode = error.getCode();
                responseLog = callerMethodName + error.getDescription() + " Error Code: " + errorCode;
                DallanexLogger.i("KSUpdatePKOCCredentialsService", responseLog);
            }
        }

        // Runs for any response type, ending the job that onStartJob kept open. false asks
        // JobScheduler not to reschedule it.
        if(service.mJobParameters != null) {
            service.jobFinished(service.mJobParameters, false);
        }
    }
    //endregion
}
