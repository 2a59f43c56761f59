// Stand-in for Plaid Link's LinkAccount (the Link SDK is not served here): one linked account.
package com.plaid.link.result;

public class LinkAccount {

    private final String id;
    private final String name;

    public LinkAccount(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
