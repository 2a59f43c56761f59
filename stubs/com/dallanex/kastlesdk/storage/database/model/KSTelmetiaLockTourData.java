// Stand-in for the Dallanex SDK's Room entity KSTelmetiaLockTourData (table telmetia_lock_tour): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.storage.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "telmetia_lock_tour")
public class KSTelmetiaLockTourData {
    @PrimaryKey public int usrID;
    public int readerId;
}
