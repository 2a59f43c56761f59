// Stand-in for the Clay SDK's error: its code and a message naming it.
package com.elririx.claysdk.api.error;

public class ClayException extends Exception {

    private final int errorCode;

    public ClayException(ClayErrorCode code) {
        super(code.name());
        this.errorCode = code.getValue();
    }

    public int getErrorCode() {
        return errorCode;
    }
}
