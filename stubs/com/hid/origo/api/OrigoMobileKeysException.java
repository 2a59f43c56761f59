// Stand-in for the HID Origo mobile-keys SDK (not in the build): why an endpoint transaction failed.
package com.hid.origo.api;

public class OrigoMobileKeysException extends Exception {
    private final int errorCode;

    public OrigoMobileKeysException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
