// Stand-in for the Dallanex SDK's Room entity KSReaderCapabilitiesNetworkModel (table readerCapabilities): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "readerCapabilities", primaryKeys = {"readerId", "cardholderId"})
public class KSReaderCapabilitiesNetworkModel {
    public int readerId;
    @NonNull public String cardholderId = "";
}
