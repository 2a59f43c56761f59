package com.garlero.riseliving.ui.common.doorAccess

class DoorAccessBookingDateHandler(private val fragment: DoorAccessFragment)
    : (Boolean) -> Unit {
    //param: A Boolean isBookingDate is passed to set the isBookingDateCondition of the DoorAccessFragment.
    override fun invoke(isBookingDate: Boolean) {
        // While this is false, DoorAccessBeaconEventHandler ignores beacon events.
        fragment.isBookingDateCondition = isBookingDate
    }
}
