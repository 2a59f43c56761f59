/*
 * Receives the PKOC credential update result and passes it, together with the owning job service,
 * to KSUpdatePKOCCredentialsTask on a new thread.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * Update PKOC Credentials api callback.
 */
public final class KSUpdatePKOCCredentialsCallback implements KSServiceCallback {

    //region VARIABLES
    private final KSUpdatePKOCCredentialsService service;
    //endregion

    //region INITIALIZATION
    public KSUpdatePKOCCredentialsCallback(KSUpdatePKOCCredentialsService service) {
        this.service = service;
    }
    //endregion

    //region PUBLIC FUNCTIONS
    /**
     * Callback on update PKOC credentials api response.
     * @param updatePKOC KSServiceResponse
     */
    @Override
    public void onResponse(KSServiceResponse updatePKOC) {
        // Each response gets its own thread, so the caller's thread is not blocked by the
        // follow-up work.
        new Thread(new KSUpdatePKOCCredentialsTask(service, updatePKOC)).start();
    }
    //endregion
}
