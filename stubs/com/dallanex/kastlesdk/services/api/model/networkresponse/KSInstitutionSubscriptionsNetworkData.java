// Stand-in for the Dallanex SDK's Room entity KSInstitutionSubscriptionsNetworkData (table institution_subscription): its key columns and the fields the SDK
// code calls. Table and key as the SDK's database schema names them.
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "institution_subscription")
public class KSInstitutionSubscriptionsNetworkData {
    @PrimaryKey public Integer moduleId;
    public Integer instId;
    public Integer moduleFlag;
    public String moduleName;
    public String displayText;
    public Integer buildingId;

    public Integer getModuleId() {
        return moduleId;
    }

    public void setModuleId(Integer moduleId) {
        this.moduleId = moduleId;
    }

    public Integer getInstId() {
        return instId;
    }

    public void setInstId(Integer instId) {
        this.instId = instId;
    }

    public Integer getModuleFlag() {
        return moduleFlag;
    }

    public void setModuleFlag(Integer moduleFlag) {
        this.moduleFlag = moduleFlag;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }
}
