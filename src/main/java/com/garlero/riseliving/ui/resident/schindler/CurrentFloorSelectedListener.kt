package com.garlero.riseliving.ui.resident.schindler

import com.garlero.riseliving.gone

/** The current floor picked on the large wheel: a real terminal loads its floors, the prompt clears them. */
class CurrentFloorSelectedListener(private val fragment: ElevatorFragment) :
    CurrentFloorZoomFragment.SelectedFloorListener {
    override fun onSetValue(value: String, position: Int) {
        fragment.terminalPosition = position
        fragment.fragmentCallElevatorBinding?.mvpCurrentFloor?.value = position
        if (position in 1 until fragment.terminalIdList.size) {
            fragment.onCurrentFloorSelection()
        } else {
            fragment.fragmentCallElevatorBinding?.mvpGoingTo?.gone()
            fragment.fragmentCallElevatorBinding?.tvGoingTo?.gone()
            fragment.fragmentCallElevatorBinding?.tvCallElevator?.gone()
        }
    }
}
