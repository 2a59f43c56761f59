/*
 * Starts the unregister-user work on a new thread, built from this instance, and keeps the
 * service-layer callback only weakly.
 */
package com.dallanex.kastlesdk.services.api;

import androidx.room.QueryInterceptorDatabase$$ExternalSyntheticLambda10;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;

import java.lang.ref.WeakReference;

/**
 * Background API class implementation for unregister user.
 */
public class KSUnregisterUserAPI {

    /**
     * Held weakly, so this request does not keep the callback's owner alive; it may be cleared
     * before the work finishes.
     */
    public final WeakReference<KSServiceCallback> mCallback;

    /**
     * Initialize the API class with required data
     * @param callback - Callback to service layer
     */

    public  KSUnregisterUserAPI(KSServiceCallback callback) {
        mCallback = new WeakReference<>(callback);
    }

    /**
     * Start the request on a background thread
     */

    public void executeRequest() {
        new Thread(new QueryInterceptorDatabase$$ExternalSyntheticLambda10(this, 4)).start();
    }
}
