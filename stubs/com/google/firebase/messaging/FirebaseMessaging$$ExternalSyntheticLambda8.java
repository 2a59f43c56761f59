// Stand-in for an R8-merged runnable of the app's build (the name is R8's, no library holds it): kind 1,
// started by the Dallanex preference job when it has finished, enqueues the reader data refresh that
// follows the preference fetch (the only kind the code creates).
package com.google.firebase.messaging;

import android.content.Intent;

import com.dallanex.kastlesdk.services.api.KSGetUserPreferencesForIPKService;
import com.dallanex.kastlesdk.services.api.KSUpdateReadersDataService;

public final class FirebaseMessaging$$ExternalSyntheticLambda8 implements Runnable {

    private final Object target;
    private final int kind;

    public FirebaseMessaging$$ExternalSyntheticLambda8(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 1) {
            throw new IllegalArgumentException("kind " + kind);
        }
        KSGetUserPreferencesForIPKService service = (KSGetUserPreferencesForIPKService) target;
        KSUpdateReadersDataService.enqueueWork(service.getApplicationContext(), new Intent("FETCH_READERS_DATA"));
    }
}
