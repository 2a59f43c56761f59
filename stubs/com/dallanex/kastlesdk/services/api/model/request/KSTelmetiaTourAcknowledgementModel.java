// Stand-in for the Dallanex SDK's Room entity KSTelmetiaTourAcknowledgementModel (table telmetia_tour_acknowledgement): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.request;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "telmetia_tour_acknowledgement")
public class KSTelmetiaTourAcknowledgementModel {
    @PrimaryKey(autoGenerate = true) public int id;
    public String cardholderID;
}
