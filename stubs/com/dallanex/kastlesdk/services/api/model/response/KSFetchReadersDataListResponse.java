// Stand-in for the Dallanex SDK's aggregate of reader fetches over several cardholders.
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

import java.util.List;
import java.util.Map;

public class KSFetchReadersDataListResponse extends KSServiceResponse {

    private boolean success;
    private List<KSFetchReaderDataResponse> readerDataResponses;
    private Map<String, KSError> readerDataErrors;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<KSFetchReaderDataResponse> getReaderDataResponses() {
        return readerDataResponses;
    }

    public void setReaderDataResponses(List<KSFetchReaderDataResponse> readerDataResponses) {
        this.readerDataResponses = readerDataResponses;
    }

    public Map<String, KSError> getReaderDataErrors() {
        return readerDataErrors;
    }

    public void setReaderDataErrors(Map<String, KSError> readerDataErrors) {
        this.readerDataErrors = readerDataErrors;
    }
}
