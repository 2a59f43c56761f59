/*
 * Receives the elevator preferences result for KSGetUserPreferencesForIPKService, logs success or
 * the error description, and finishes that job without rescheduling. It then schedules a reader
 * data refresh through KSUpdateReadersDataService on a new thread.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Intent;

import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

public final class KSGetUserPreferencesForIPKServiceCallback implements KSServiceCallback {
    public final KSGetUserPreferencesForIPKService service;

    public KSGetUserPreferencesForIPKServiceCallback(KSGetUserPreferencesForIPKService service) {
        this.service = service;
    }

    @Override
    public final void onResponse(KSServiceResponse response) {
        KSGetUserPreferencesForIPKService service = this.service;
        if (response.getError() == null) {
            DallanexLogger.i("KSGetUserPreferencesForIPKService", "the preference data has been fetched Successfully");
        } else {
            DallanexLogger.i("KSGetUserPreferencesForIPKService", "Error occurred in fetching the preference data->" + response.getError().getDescription());
        }
        // The job is finished on both outcomes before the refresh is enqueued; false asks for no
        // retry.
        service.jobFinished(service.mJobParameters, false);
        // The refresh is enqueued whether or not the fetch failed.
        new Thread(() -> KSUpdateReadersDataService.enqueueWork(service.getApplicationContext(), new Intent("FETCH_READERS_DATA"))).start();
    }
}
