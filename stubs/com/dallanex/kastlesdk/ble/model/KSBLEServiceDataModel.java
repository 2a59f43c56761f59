// Stand-in for the Dallanex SDK's in-memory BLE state: the running service's mode, setup and
// registration flags, the PKOC update flag and the last reader scan time.
package com.dallanex.kastlesdk.ble.model;

public final class KSBLEServiceDataModel {

    private static final KSBLEServiceDataModel INSTANCE = new KSBLEServiceDataModel();

    private int serviceMode;
    private boolean setupCompleted;
    private boolean registrationIsInProgress;
    private boolean updatePkocApiRunning;
    private long lastReaderScanTime;

    public static KSBLEServiceDataModel getInstance() {
        return INSTANCE;
    }

    /** The mode the BLE service runs in; 0 while it is stopped. */
    public synchronized int getServiceMode() {
        return serviceMode;
    }

    public synchronized void setServiceMode(int serviceMode) {
        this.serviceMode = serviceMode;
    }

    public synchronized void clearBLEServiceProperties() {
        lastReaderScanTime = 0L;
        setupCompleted = false;
    }

    public synchronized void setSetupCompleted(boolean setupCompleted) {
        this.setupCompleted = setupCompleted;
    }

    public synchronized void setRegistrationIsInProgress(boolean inProgress) {
        this.registrationIsInProgress = inProgress;
    }

    public synchronized void setUpdatePkocApiRunning(boolean running) {
        this.updatePkocApiRunning = running;
    }

    public synchronized long getLastReaderScanTime() {
        return lastReaderScanTime;
    }
}
