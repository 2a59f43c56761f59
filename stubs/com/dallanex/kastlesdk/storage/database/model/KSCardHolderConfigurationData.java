// Stand-in for the Dallanex SDK's Room entity KSCardHolderConfigurationData (table cardholder_configuration): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.storage.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "cardholder_configuration")
public class KSCardHolderConfigurationData {
    @PrimaryKey @NonNull public String cardholderID = "";
    public boolean isTelmetia2LocksSupported;
    public boolean isHandsFreeSupportedForResidential;
    public boolean isEnterpriseTypeResidential;
    public int enterpriseModeOfOperation;

    public String getCardholderID() {
        return cardholderID;
    }

    public void setCardholderID(String cardholderID) {
        this.cardholderID = cardholderID;
    }

    public boolean isTelmetia2LocksSupported() {
        return isTelmetia2LocksSupported;
    }

    public void setTelmetia2LocksSupported(boolean isTelmetia2LocksSupported) {
        this.isTelmetia2LocksSupported = isTelmetia2LocksSupported;
    }

    public boolean isHandsFreeSupportedForResidential() {
        return isHandsFreeSupportedForResidential;
    }

    public void setHandsFreeSupportedForResidential(boolean isHandsFreeSupportedForResidential) {
        this.isHandsFreeSupportedForResidential = isHandsFreeSupportedForResidential;
    }

    public boolean isEnterpriseTypeResidential() {
        return isEnterpriseTypeResidential;
    }

    public void setEnterpriseTypeResidential(boolean isEnterpriseTypeResidential) {
        this.isEnterpriseTypeResidential = isEnterpriseTypeResidential;
    }

    public int getEnterpriseModeOfOperation() {
        return enterpriseModeOfOperation;
    }

    public void setEnterpriseModeOfOperation(int enterpriseModeOfOperation) {
        this.enterpriseModeOfOperation = enterpriseModeOfOperation;
    }

    // Lists of these are searched with a probe that carries only the cardholder ID.
    @Override
    public boolean equals(Object o) {
        return o instanceof KSCardHolderConfigurationData && java.util.Objects.equals(cardholderID, ((KSCardHolderConfigurationData) o).cardholderID);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(cardholderID);
    }
}
