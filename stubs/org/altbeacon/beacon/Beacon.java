// Stand-in for AltBeacon's Beacon (the beacon library is not served here): a beacon seen by a scan,
// with its identifiers (for iBeacons: UUID, major, minor).
package org.altbeacon.beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Beacon {

    private final List<Identifier> identifiers;

    public Beacon(Identifier... identifiers) {
        this.identifiers = new ArrayList<>(Arrays.asList(identifiers));
    }

    public List<Identifier> getIdentifiers() {
        return identifiers;
    }

    public Identifier getId1() {
        return identifiers.get(0);
    }

    public Identifier getId2() {
        return identifiers.get(1);
    }

    public Identifier getId3() {
        return identifiers.get(2);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Beacon && identifiers.equals(((Beacon) other).identifiers);
    }

    @Override
    public int hashCode() {
        return identifiers.hashCode();
    }

    @Override
    public String toString() {
        return "Beacon" + identifiers;
    }
}
