package com.garlero.riseliving.ui.common.doorAccess.repository

import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.utils.LocaleHelper

import kotlin.comparisons.compareValues

/**
 * Comparator for sorting door beacons in ascending order by their lowercase name.
 */
class DoorBeaconNameComparator : Comparator<DoorBeaconItem> {

    /**
     * compareValues puts items with a null name before all named ones, and names differing only in
     * case compare as equal.
     */
    override fun compare(a: DoorBeaconItem, b: DoorBeaconItem): Int = compareValues(
        a.name?.let { LocaleHelper.toLowerCase(it) }, b.name?.let { LocaleHelper.toLowerCase(it) }
    )
}
