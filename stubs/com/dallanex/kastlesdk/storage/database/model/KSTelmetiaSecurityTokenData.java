// Stand-in for the Dallanex SDK's Room entity KSTelmetiaSecurityTokenData (table telmetia_security_token): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.storage.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "telmetia_security_token")
public class KSTelmetiaSecurityTokenData {
    @PrimaryKey(autoGenerate = true) public int id;
    public int readerId;
}
