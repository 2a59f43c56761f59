// Stand-in for the Dallanex SDK's Room entity KSCardDetailsNetworkData (table card_details): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "card_details")
public class KSCardDetailsNetworkData {
    @PrimaryKey @NonNull public String cardId = "";
    @NonNull public String cardholderID = "";
    public int cardFormatId;
    public String hexCredential;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardholderID() {
        return cardholderID;
    }

    public void setCardholderID(String cardholderID) {
        this.cardholderID = cardholderID;
    }

    public String getHexCredential() {
        return hexCredential;
    }

    public void setHexCredential(String hexCredential) {
        this.hexCredential = hexCredential;
    }

    public Integer getCardFormatId() {
        return cardFormatId;
    }

    public void setCardFormatId(int cardFormatId) {
        this.cardFormatId = cardFormatId;
    }
}
