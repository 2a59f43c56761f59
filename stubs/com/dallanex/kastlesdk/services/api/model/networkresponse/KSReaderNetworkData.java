// Stand-in for the Dallanex SDK's Room entity KSReaderNetworkData (table readers): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "readers", primaryKeys = {"cardholderID", "readerId"})
public class KSReaderNetworkData {
    @NonNull public String cardholderID = "";
    public int readerId;
    public Integer buildingId;
    public String description;

    public String getCardholderID() {
        return cardholderID;
    }

    public void setCardholderID(String cardholderID) {
        this.cardholderID = cardholderID;
    }

    public int getReaderId() {
        return readerId;
    }

    public void setReaderId(int readerId) {
        this.readerId = readerId;
    }

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
