// Stand-in for the Dallanex SDK's Room entity KSTelmetiaCredentialData (table telmetia_credential_details): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.storage.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "telmetia_credential_details")
public class KSTelmetiaCredentialData {
    @PrimaryKey public int readerId;
}
