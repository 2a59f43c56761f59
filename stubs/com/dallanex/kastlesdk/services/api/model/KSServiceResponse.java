// Stand-in for the base of the Dallanex SDK's API responses: a null error means success.
package com.dallanex.kastlesdk.services.api.model;

public class KSServiceResponse {

    private KSError error;

    public KSError getError() {
        return error;
    }

    public void setError(KSError error) {
        this.error = error;
    }
}
