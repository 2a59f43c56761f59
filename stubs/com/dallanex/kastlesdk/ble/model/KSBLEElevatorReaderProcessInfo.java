// Stand-in for the Dallanex SDK's Room entity KSBLEElevatorReaderProcessInfo (table elevator_reader_process_info): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.ble.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "elevator_reader_process_info")
public class KSBLEElevatorReaderProcessInfo {
    @PrimaryKey public int buildingId;
    public String cardholderID;
}
