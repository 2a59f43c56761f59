// Stand-in for the Dallanex SDK's advanced settings model: access mode, working days and office hours.
package com.dallanex.kastlesdk.storage.preference;

public class KSAdvanceSettingModel {

    private int modeOfOperation;
    private int workingDays;
    private int officeStartTime;
    private int officeEndTime;

    public int getModeOfOperation() {
        return modeOfOperation;
    }

    public int getWorkingDays() {
        return workingDays;
    }

    public int getOfficeStartTime() {
        return officeStartTime;
    }

    public int getOfficeEndTime() {
        return officeEndTime;
    }
}
