// Stand-in for the Dallanex SDK's R8-merged runnable that the PKOC credential job starts; kind 1 sends
// the PKOC credential update with the job's callback (the only kind the code creates).
package com.dallanex.kastlesdk.ble.util;

import com.dallanex.kastlesdk.services.api.KSUpdatePKOCCredentialsApi;
import com.dallanex.kastlesdk.services.api.KSUpdatePKOCCredentialsService;

public final class KSBLEServiceHelper$$ExternalSyntheticLambda0 implements Runnable {

    private final Object target;
    private final int kind;

    public KSBLEServiceHelper$$ExternalSyntheticLambda0(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 1) {
            throw new IllegalArgumentException("kind " + kind);
        }
        KSUpdatePKOCCredentialsService service = (KSUpdatePKOCCredentialsService) target;
        new KSUpdatePKOCCredentialsApi(service.mUpdatePKOCCredentialsCallback).executeRequest();
    }
}
