/*
 * Activity-scoped state shared by the reservation screens: the amenity being booked and its
 * add-ons, the disclaimer acceptance, the signals that close screens once a booking is made, and the
 * staff list's filters on their way back from the filter screens. Screens that must not see a value
 * left from an earlier visit replace the LiveData before observing it.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.AddonAmenitiesSelectable
import com.garlero.riseliving.ui.staff.reservations.filters.StatusFilterData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ReservationSharedViewModel @Inject constructor() : ViewModel() {

    /** The amenity whose booking screens are open. */
    var availableReservationsItem: AvailableReservationsItem? = null

    /** Its add-ons with the quantities picked so far. */
    var addonAmenities: ArrayList<AddonAmenitiesSelectable>? = null
    val updateAddOnAmenities = MutableLiveData<ArrayList<AddonAmenitiesSelectable>?>()

    /** True once the user accepted the amenity's disclaimer. */
    val disclaimerDataAvailable = MutableLiveData<Boolean>()

    fun setDisclaimerDataAvailable(isAccepted: Boolean) {
        disclaimerDataAvailable.value = isAccepted
    }

    val amenityDetailsScreenClosed = MutableLiveData<Boolean?>()
    val closeCreateReservationFragment = MutableLiveData<Any?>()
    val closeAmenityBookingScreen = MutableLiveData<Any?>()
    var closeNonCalendarSubCategoryFragment = MutableLiveData<Boolean?>()

    /** The staff filter screens: the last action (FilterActionEnum) and what was picked. */
    val action = MutableLiveData<String>()
    val applyStatusFilters = MutableLiveData<StatusFilterData>()
    var applyStatusFilterLiveData = MutableLiveData<ArrayList<String>>()
    var applyAmenityFilterLiveData = MutableLiveData<ArrayList<String>>()
    var applyDateFilterLiveData = MutableLiveData<Triple<String, String, Boolean>>()
    val resetFilterLiveData = MutableLiveData<Boolean>()

    private var applyAllFilterLiveData = MutableLiveData<StaffReservationFilterModel?>()
    private var updateBookingList = MutableLiveData<Boolean?>()

    fun setApplyAllFilterLiveData(liveData: MutableLiveData<StaffReservationFilterModel?>) {
        applyAllFilterLiveData = liveData
    }

    fun getApplyAllFilterLiveData(): MutableLiveData<StaffReservationFilterModel?> = applyAllFilterLiveData

    fun setUpdateBookingList(liveData: MutableLiveData<Boolean?>) {
        updateBookingList = liveData
    }

    /** True is posted when a booking changed, so the lists load again. */
    fun getUpdateBookingList(): MutableLiveData<Boolean?> = updateBookingList

    fun getDisclaimerAccepted(): LiveData<Boolean> = disclaimerDataAvailable
}
