/*
 * Posted to the main looper, it delivers a KSRefreshReadersResponse to the KSRefreshReadersAPI
 * caller through the weakly held callback, and skips delivery if that callback has been collected.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.response.KSRefreshReadersResponse;

public final class KSRefreshReadersCallbackRunnable implements Runnable {
    public final KSRefreshReadersAPI api;
    public final KSRefreshReadersResponse response;

    public KSRefreshReadersCallbackRunnable(KSRefreshReadersAPI api, KSRefreshReadersResponse response) {
        this.api = api;
        this.response = response;
    }

    @Override
    public final void run() {
        // Returns null once the callback has been garbage collected.
        KSServiceCallback callback = api.mCallback.get();
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
