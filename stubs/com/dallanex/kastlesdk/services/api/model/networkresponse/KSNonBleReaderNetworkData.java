// Stand-in for the Dallanex SDK's Room entity KSNonBleReaderNetworkData (table non_ble_readers): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "non_ble_readers", primaryKeys = {"cardholderID", "readerId"})
public class KSNonBleReaderNetworkData {
    @NonNull public String cardholderID = "";
    public int readerId;
}
