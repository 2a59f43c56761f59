// Stand-in for the Dallanex SDK's Room entity KSSiteConfigurationDetailsNetworkData (table site_configuration_details): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "site_configuration_details")
public class KSSiteConfigurationDetailsNetworkData {
    @PrimaryKey public Integer id;
    public String cardHolderId;
}
