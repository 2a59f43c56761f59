/*
 * Handles a floor pick by saving its position on the fragment, moving mvpGoingTo there, and
 * showing tvCallElevator only for nonzero positions.
 */
package com.garlero.riseliving.ui.resident.schindler

import com.garlero.riseliving.setVisible
import timber.log.Timber

class OnGoingFloorSelectedListener(private val fragment: ElevatorFragment) : CurrentFloorZoomFragment.SelectedFloorListener {

    override fun onSetValue(value: String, position: Int) {
        Timber.d("ElevatorFragment - onSetValue - mvpGoingTo position: $position, value: $value")

        // Stored first because the next line reads it back; if the binding is null, only this
        // field changes.
        fragment.onGoingFloorPosition = position
        fragment.fragmentCallElevatorBinding?.mvpGoingTo?.setValue(fragment.onGoingFloorPosition)
        fragment.fragmentCallElevatorBinding?.tvCallElevator?.setVisible(position != 0)
    }
}
