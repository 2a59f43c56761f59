// Stand-in for the Dallanex SDK's Room entity KSUserPreferenceDataModel (table user_preference): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.storage.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "user_preference")
public class KSUserPreferenceDataModel {
    @PrimaryKey @NonNull public String cardholderID = "";
    public int workingDays;
    public int modeOfOperation;
    public int officeInTimeValue;
    public int officeOutTimeValue;

    public String getCardholderID() {
        return cardholderID;
    }

    public void setCardholderID(String cardholderID) {
        this.cardholderID = cardholderID;
    }

    public int getWorkingDays() {
        return workingDays;
    }

    public void setWorkingDays(int workingDays) {
        this.workingDays = workingDays;
    }

    public int getModeOfOperation() {
        return modeOfOperation;
    }

    public void setModeOfOperation(int modeOfOperation) {
        this.modeOfOperation = modeOfOperation;
    }

    public int getOfficeInTimeValue() {
        return officeInTimeValue;
    }

    public void setOfficeInTimeValue(int officeInTimeValue) {
        this.officeInTimeValue = officeInTimeValue;
    }

    public int getOfficeOutTimeValue() {
        return officeOutTimeValue;
    }

    public void setOfficeOutTimeValue(int officeOutTimeValue) {
        this.officeOutTimeValue = officeOutTimeValue;
    }

    // Lists of these are searched with a probe that carries only the cardholder ID.
    @Override
    public boolean equals(Object o) {
        return o instanceof KSUserPreferenceDataModel && java.util.Objects.equals(cardholderID, ((KSUserPreferenceDataModel) o).cardholderID);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(cardholderID);
    }
}
