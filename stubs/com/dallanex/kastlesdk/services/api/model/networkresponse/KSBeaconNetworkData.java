// Stand-in for the Dallanex SDK's Room entity KSBeaconNetworkData (table beacon_data): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "beacon_data")
public class KSBeaconNetworkData {
    @PrimaryKey(autoGenerate = true) public int id;
}
