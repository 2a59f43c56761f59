// Stand-in for Plaid Link's LinkSuccess (the Link SDK is not served here): a linked account's
// public token and metadata.
package com.plaid.link.result;

public class LinkSuccess extends LinkResult {

    private final String publicToken;
    private final LinkSuccessMetadata metadata;

    public LinkSuccess(String publicToken, LinkSuccessMetadata metadata) {
        this.publicToken = publicToken;
        this.metadata = metadata;
    }

    public String getPublicToken() {
        return publicToken;
    }

    public LinkSuccessMetadata getMetadata() {
        return metadata;
    }
}
