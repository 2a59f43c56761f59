package com.garlero.riseliving.ui.common.doorAccess

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by DoorAccessActivity and its pages: each page posts true once its view is ready, and the
 * activity then hands it the doors (or lifts) of the latest list.
 */
class DoorAccessViewModel : ViewModel() {
    val mutableDoorAccessFragmentLoaded = MutableLiveData<Boolean>()
    val mutableLiftAccessFragmentLoaded = MutableLiveData<Boolean>()
    /** Whether today is within the booking the doors are opened for; false stops beacon filtering. */
    val mutableBookingDateCondition = MutableLiveData<Boolean>()
}
