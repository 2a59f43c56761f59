package com.garlero.riseliving.models.resident.doorAccess;

import java.util.Objects;

/**
 * A beacon seen by the scanner: its iBeacon identifiers, when it came into range and when it was
 * first missed. Two beacons are the same beacon when uuid, major and minor match.
 */
public class ActiveBeacon {

    private String uuid;
    private Integer major;
    private Integer minor;
    private Long beaconInRangeTime;
    private String exitTime;

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }

    public Integer getMajor() { return major; }
    public void setMajor(Integer major) { this.major = major; }

    public Integer getMinor() { return minor; }
    public void setMinor(Integer minor) { this.minor = minor; }

    public Long getBeaconInRangeTime() { return beaconInRangeTime; }
    public void setBeaconInRangeTime(Long beaconInRangeTime) { this.beaconInRangeTime = beaconInRangeTime; }

    public String getExitTime() { return exitTime; }
    public void setExitTime(String exitTime) { this.exitTime = exitTime; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActiveBeacon)) return false;
        ActiveBeacon that = (ActiveBeacon) o;
        return uuid != null && uuid.equalsIgnoreCase(that.uuid)
                && Objects.equals(major, that.major) && Objects.equals(minor, that.minor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid == null ? null : uuid.toUpperCase(java.util.Locale.ROOT), major, minor);
    }
}
