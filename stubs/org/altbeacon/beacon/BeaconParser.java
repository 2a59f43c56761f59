// Stand-in for AltBeacon's BeaconParser (the beacon library is not served here): keeps the layout it
// is given and the manufacturer codes for hardware-assisted scans.
package org.altbeacon.beacon;

public class BeaconParser {

    private String layout;
    private int[] hardwareAssistManufacturerCodes = new int[0];

    public BeaconParser setBeaconLayout(String layout) {
        this.layout = layout;
        return this;
    }

    public String getLayout() {
        return layout;
    }

    public int[] getHardwareAssistManufacturerCodes() {
        return hardwareAssistManufacturerCodes;
    }

    public void setHardwareAssistManufacturerCodes(int[] codes) {
        hardwareAssistManufacturerCodes = codes;
    }
}
