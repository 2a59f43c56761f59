// Stand-in for the Dallanex SDK's Room entity KSBuildingDetailsNetworkData (table building_details): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "building_details")
public class KSBuildingDetailsNetworkData {
    @PrimaryKey(autoGenerate = true) public Integer id;
    public String cardHolderId;
}
