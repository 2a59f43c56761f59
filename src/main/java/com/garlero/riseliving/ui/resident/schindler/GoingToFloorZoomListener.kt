package com.garlero.riseliving.ui.resident.schindler

/** The floor to go to, picked on the large wheel: handled as a pick on the small one. */
class GoingToFloorZoomListener(fragment: ElevatorFragment) :
    CurrentFloorZoomFragment.SelectedFloorListener by OnGoingFloorSelectedListener(fragment)
