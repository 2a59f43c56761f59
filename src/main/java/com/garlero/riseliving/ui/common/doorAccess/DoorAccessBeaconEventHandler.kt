/*
 * Keeps the fragment's stored beacon list in step with beacon broadcasts and re-filters its doors
 * when the set changes. Only "event_beacons" events are handled, and only while the fragment's
 * doorAccessType differs from "DOOR_ACCESS_TYPE" and isBookingDateCondition is true, a flag
 * written by DoorAccessBookingDateHandler.
 */
package com.garlero.riseliving.ui.common.doorAccess

import com.garlero.riseliving.ui.common.rxBus.Event

//param: The fragment of DoorAccessFragment is being passed to the constructor of the DoorAccessBeaconEventHandler class when an instance of the class is created inside addObservableEventBus.
class DoorAccessBeaconEventHandler(private val fragment: DoorAccessFragment)
    : (Event) -> Unit {
    override fun invoke(event: Event) {
        timber.log.Timber.d(
            "DoorAccessFragment - addObservableEventBus - Event : " +
                    event.event
        )
        if (event.event == "event_beacons") {
            timber.log.Timber.d(
                "DoorAccessFragment - addObservableEventBus - doorAccessType: ${fragment.doorAccessType}, " +
                        "isBookingDateCondition: ${fragment.isBookingDateCondition}, beacons: ${event.beacons}"
            )
            if (fragment.doorAccessType != "DOOR_ACCESS_TYPE" && fragment.isBookingDateCondition) {
                val beacons = event.beacons
                // An update runs when the incoming list is empty, the stored list is empty, or the
                // two differ in membership or size. For example, stored [A, B] with incoming [A]
                // passes containsAll but differs in size, so the list is replaced; incoming [B, A]
                // is skipped.
                if (beacons != null && (beacons.isEmpty() || fragment.beaconsList.isEmpty() ||
                    !fragment.beaconsList.containsAll(beacons) ||
                    beacons.size !=
                    fragment.beaconsList.size)
                ) {
                    // Each door's beacon flag falls back to its doorOpenWithoutBeacon value and
                    // the list is redrawn before the new beacons are stored and filtering runs.
                    if (fragment.searchDoorBeaconList.isNotEmpty()) {
                        fragment.searchDoorBeaconList.forEach {
                            it.isCorrespondingBeaconEnabled = it.doorOpenWithoutBeacon
                        }
                        fragment.updateDoorList()
                    }
                    fragment.beaconsList.apply {
                        clear()
                        addAll(beacons)
                    }
                    fragment.filterDoorsWithBeacons()
                }
            }
            timber.log.Timber.d("DoorAccessFragment - addObservableEventBus - EVENT_BEACONS," +
                    " beaconsList: ${fragment.beaconsList}")
        }
    }
}
