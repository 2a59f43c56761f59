// Stand-in for the Dallanex SDK's PKOC credential update result.
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

public class KSUpdatePKOCCredentialsResponse extends KSServiceResponse {

    public boolean isSuccess() {
        return getError() == null;
    }
}
