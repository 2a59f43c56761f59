// Stand-in for the Dallanex SDK's Room entity KSEncryptionCredentialsGUID (table encryption_guid): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "encryption_guid")
public class KSEncryptionCredentialsGUID {
    @PrimaryKey(autoGenerate = true) public int id;
    public String cardholderID;
}
