// Stand-in for the Dallanex SDK's API callback.
package com.dallanex.kastlesdk.services.api.common;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

public interface KSServiceCallback {
    void onResponse(KSServiceResponse response);
}
