// Stand-in for the Dallanex SDK's Room entity KSHandsFreeEnabledInstData (table hands_free_enabled_inst): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.storage.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "hands_free_enabled_inst")
public class KSHandsFreeEnabledInstData {
    @PrimaryKey(autoGenerate = true) public int id;
    public String cardholderID;
}
