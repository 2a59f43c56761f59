// Stand-in for the Dallanex SDK's Room entity KSValidKeyNetworkData (table keys): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "keys")
public class KSValidKeyNetworkData {
    @PrimaryKey(autoGenerate = true) public int id;
    public String cardholderID;
}
