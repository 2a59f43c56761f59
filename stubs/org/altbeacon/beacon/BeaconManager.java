// Stand-in for AltBeacon's BeaconManager (the beacon library is not served here, and there is no
// Bluetooth radio): it keeps the parsers, scan periods and the monitored and ranged regions, and each
// scan it runs finds no beacon, so monitored regions are reported outside and ranging reports an empty
// list.
package org.altbeacon.beacon;

import android.app.Notification;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeaconManager {

    private static BeaconManager instance;

    private final List<BeaconParser> beaconParsers = new ArrayList<>();
    private final Set<Region> monitoredRegions = new LinkedHashSet<>();
    private final Set<Region> rangedRegions = new LinkedHashSet<>();
    private final Map<Region, RegionViewModel> regionViewModels = new HashMap<>();
    private long backgroundBetweenScanPeriod;
    private long foregroundBetweenScanPeriod;
    private long backgroundScanPeriod;
    private boolean scheduledScanJobs = true;
    private Notification foregroundNotification;
    private int foregroundNotificationId;

    private BeaconManager() {
    }

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new BeaconManager();
        }
        return instance;
    }

    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    public Collection<Region> getMonitoredRegions() {
        return new ArrayList<>(monitoredRegions);
    }

    public Collection<Region> getRangedRegions() {
        return new ArrayList<>(rangedRegions);
    }

    public synchronized RegionViewModel getRegionViewModel(Region region) {
        RegionViewModel model = regionViewModels.get(region);
        if (model == null) {
            model = new RegionViewModel();
            regionViewModels.put(region, model);
        }
        return model;
    }

    public void enableForegroundServiceScanning(Notification notification, int notificationId) {
        foregroundNotification = notification;
        foregroundNotificationId = notificationId;
    }

    public void setEnableScheduledScanJobs(boolean enabled) {
        scheduledScanJobs = enabled;
    }

    public long getBackgroundBetweenScanPeriod() {
        return backgroundBetweenScanPeriod;
    }

    public void setBackgroundBetweenScanPeriod(long period) {
        backgroundBetweenScanPeriod = period;
    }

    public long getForegroundBetweenScanPeriod() {
        return foregroundBetweenScanPeriod;
    }

    public void setForegroundBetweenScanPeriod(long period) {
        foregroundBetweenScanPeriod = period;
    }

    public long getBackgroundScanPeriod() {
        return backgroundScanPeriod;
    }

    public void setBackgroundScanPeriod(long period) {
        backgroundScanPeriod = period;
    }

    /** No beacon is ever in range here, so the region's first state is outside. */
    public void startMonitoring(Region region) {
        monitoredRegions.add(region);
        getRegionViewModel(region).getRegionState().postValue(MonitorNotifier.OUTSIDE);
    }

    public void stopMonitoring(Region region) {
        monitoredRegions.remove(region);
    }

    /** A scan cycle here finds no beacon: the region's ranged list is empty. */
    public void startRangingBeacons(Region region) {
        rangedRegions.add(region);
        getRegionViewModel(region).getRangedBeacons().postValue(new ArrayList<>());
    }

    public void stopRangingBeacons(Region region) {
        rangedRegions.remove(region);
    }
}
