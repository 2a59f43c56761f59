// Stand-in for the Dallanex SDK's Room entity KSElevatorFloorData (table elevator_floor): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.storage.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "elevator_floor", primaryKeys = {"floorId", "cardholderID"})
public class KSElevatorFloorData {
    public int floorId;
    @NonNull public String cardholderID = "";
}
