// Stand-in for the Dallanex SDK's error model: a numeric code (9000 no network, 9002 invalid response,
// 9003 authentication failed, ...) and its description.
package com.dallanex.kastlesdk.services.api.model;

public class KSError {

    private int code;
    private String description;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
