// Stand-in for the Dallanex SDK's Room entity KSBuildingLocationNetworkData (table geofence): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "geofence", primaryKeys = {"cardholderID", "buildingId"})
public class KSBuildingLocationNetworkData {
    @NonNull public String cardholderID = "";
    public int buildingId;
}
