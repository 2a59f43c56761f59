// Stand-in for Plaid Link's LinkError (the Link SDK is not served here).
package com.plaid.link.result;

public class LinkError {

    private final String errorMessage;
    private final String displayMessage;

    public LinkError(String errorMessage, String displayMessage) {
        this.errorMessage = errorMessage;
        this.displayMessage = displayMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
