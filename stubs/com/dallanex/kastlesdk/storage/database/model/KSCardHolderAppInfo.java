// Stand-in for the Dallanex SDK's Room entity KSCardHolderAppInfo (table cardholder_app_info): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.storage.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "cardholder_app_info")
public class KSCardHolderAppInfo {
    @PrimaryKey @NonNull public String cardholderID = "";
}
