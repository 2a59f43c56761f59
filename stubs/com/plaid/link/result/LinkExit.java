// Stand-in for Plaid Link's LinkExit (the Link SDK is not served here): Link closed without a
// linked account, with the error if one happened.
package com.plaid.link.result;

public class LinkExit extends LinkResult {

    private final LinkError error;

    public LinkExit(LinkError error) {
        this.error = error;
    }

    public LinkError getError() {
        return error;
    }
}
