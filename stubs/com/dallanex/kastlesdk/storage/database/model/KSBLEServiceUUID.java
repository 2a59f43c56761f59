// Stand-in for the Dallanex SDK's Room entity KSBLEServiceUUID (table ble_service_uuid): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.storage.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "ble_service_uuid")
public class KSBLEServiceUUID {
    @PrimaryKey(autoGenerate = true) public int id;
    public String cardholderID;
}
