// Stand-in for the Dallanex SDK's Room entity KSElevatorBuildingData (table elevator_building): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.storage.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "elevator_building")
public class KSElevatorBuildingData {
    @PrimaryKey(autoGenerate = true) public Integer id;
    @NonNull public String cardholderID = "";
    public int buildingId;
}
