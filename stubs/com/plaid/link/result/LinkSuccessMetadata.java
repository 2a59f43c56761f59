// Stand-in for Plaid Link's LinkSuccessMetadata (the Link SDK is not served here).
package com.plaid.link.result;

import java.util.List;

public class LinkSuccessMetadata {

    private final List<LinkAccount> accounts;
    private final LinkInstitution institution;

    public LinkSuccessMetadata(List<LinkAccount> accounts, LinkInstitution institution) {
        this.accounts = accounts;
        this.institution = institution;
    }

    public List<LinkAccount> getAccounts() {
        return accounts;
    }

    public LinkInstitution getInstitution() {
        return institution;
    }
}
