// Stand-in for Plaid Link's LinkInstitution (the Link SDK is not served here): the bank.
package com.plaid.link.result;

public class LinkInstitution {

    private final String id;
    private final String name;

    public LinkInstitution(String id, String name) {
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
