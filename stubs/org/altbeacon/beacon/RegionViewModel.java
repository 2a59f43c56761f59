// Stand-in for AltBeacon's RegionViewModel (the beacon library is not served here): the LiveData of a
// region's monitoring state and of the beacons ranged in it.
package org.altbeacon.beacon;

import androidx.lifecycle.MutableLiveData;

import java.util.Collection;

public class RegionViewModel {

    private final MutableLiveData<Integer> regionState = new MutableLiveData<>();
    private final MutableLiveData<Collection<Beacon>> rangedBeacons = new MutableLiveData<>();

    public MutableLiveData<Integer> getRegionState() {
        return regionState;
    }

    public MutableLiveData<Collection<Beacon>> getRangedBeacons() {
        return rangedBeacons;
    }
}
