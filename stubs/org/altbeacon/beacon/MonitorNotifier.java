// Stand-in for AltBeacon's MonitorNotifier (the beacon library is not served here): the region states.
package org.altbeacon.beacon;

public interface MonitorNotifier {
    int INSIDE = 1;
    int OUTSIDE = 0;
}
