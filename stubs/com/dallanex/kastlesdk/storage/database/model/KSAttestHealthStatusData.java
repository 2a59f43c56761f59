// Stand-in for the Dallanex SDK's Room entity KSAttestHealthStatusData (table attest_health_status): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.storage.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "attest_health_status")
public class KSAttestHealthStatusData {
    @PrimaryKey @NonNull public String cardholderID = "";
}
