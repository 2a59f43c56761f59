// Stand-in for the Dallanex SDK's Room entity KSTelmetiaCipherData (table telmetia_cipher): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.storage.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "telmetia_cipher")
public class KSTelmetiaCipherData {
    @PrimaryKey(autoGenerate = true) public int id;
}
