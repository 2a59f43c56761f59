// Stand-in for the Dallanex SDK's Room entity KSSiteKey (table telmetia_site_key): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.response;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "telmetia_site_key")
public class KSSiteKey {
    @PrimaryKey public int instId;
    public String siteKey;
}
