// Stand-in for the Dallanex SDK's Room entity KSGeofenceEntryExitModel (table geofence_entry_exit): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.geofence;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "geofence_entry_exit")
public class KSGeofenceEntryExitModel {
    @PrimaryKey(autoGenerate = true) public int id;
    public String cardholderID;
}
