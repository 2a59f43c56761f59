// Stand-in for the Dallanex SDK's Room entity KSCardHolderData (table card_holder): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.storage.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "card_holder")
public class KSCardHolderData {
    @PrimaryKey @NonNull public String cardholderID = "";
    public String securityToken;
    public boolean isRegisteredUser;
    public boolean isPinSet;

    public String getCardholderID() {
        return cardholderID;
    }

    public void setCardholderID(String cardholderID) {
        this.cardholderID = cardholderID;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public boolean isRegisteredUser() {
        return isRegisteredUser;
    }

    public void setRegisteredUser(boolean isRegisteredUser) {
        this.isRegisteredUser = isRegisteredUser;
    }

    public boolean isPinSet() {
        return isPinSet;
    }

    public void setPinSet(boolean isPinSet) {
        this.isPinSet = isPinSet;
    }

    // Lists of these are searched with a probe that carries only the cardholder ID.
    @Override
    public boolean equals(Object o) {
        return o instanceof KSCardHolderData && java.util.Objects.equals(cardholderID, ((KSCardHolderData) o).cardholderID);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(cardholderID);
    }
}
