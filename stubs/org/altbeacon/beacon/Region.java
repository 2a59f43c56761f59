// Stand-in for AltBeacon's Region (the beacon library is not served here): a named set of beacons;
// a null identifier matches any value.
package org.altbeacon.beacon;

import java.util.Objects;

public class Region {

    private final String uniqueId;
    private final Identifier id1;
    private final Identifier id2;
    private final Identifier id3;

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
        this.uniqueId = uniqueId;
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean matchesBeacon(Beacon beacon) {
        Identifier[] ids = {id1, id2, id3};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != null && (beacon.getIdentifiers().size() <= i || !ids[i].equals(beacon.getIdentifiers().get(i)))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Region && uniqueId.equals(((Region) other).uniqueId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uniqueId);
    }

    @Override
    public String toString() {
        return "id1: " + id1 + " id2: " + id2 + " id3: " + id3;
    }
}
