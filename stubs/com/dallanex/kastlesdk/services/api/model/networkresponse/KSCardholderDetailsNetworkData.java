// Stand-in for the Dallanex cloud's cardholder details returned by the IPK data sync.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

public class KSCardholderDetailsNetworkData {

    private final String cardholderId;
    private final String securityToken;
    private final boolean registeredUser;
    private final boolean pinSet;

    public KSCardholderDetailsNetworkData(String cardholderId, String securityToken, boolean registeredUser, boolean pinSet) {
        this.cardholderId = cardholderId;
        this.securityToken = securityToken;
        this.registeredUser = registeredUser;
        this.pinSet = pinSet;
    }

    public String getCardholderId() {
        return cardholderId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public boolean isRegisteredUser() {
        return registeredUser;
    }

    public boolean isPinSet() {
        return pinSet;
    }
}
