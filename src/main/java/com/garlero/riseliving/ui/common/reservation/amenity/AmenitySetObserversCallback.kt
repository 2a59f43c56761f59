/*
 * Observer callback that sends the user on to a booking or details screen, with classId picking
 * the target's type: 0 for AmenityDetailsFragment, anything else for
 * NonCalendarAmenityDetailFragment. The casts throw if classId and target disagree.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.reservations.detailsNonCalendarAmenity.NonCalendarAmenityDetailFragment

class AmenitySetObserversCallback(private val target: BaseFragment, private val classId: Int) :
    Function1<Any?, Unit> {

    override fun invoke(param: Any?) {
        when (classId) {
            0 -> {
                val amenityDetailsFragment = target as AmenityDetailsFragment
                // User type "3" books directly; other users are routed by the "type" argument and
                // the item's booking type.
                if (amenityDetailsFragment.dataManager.userType == "3") {
                    amenityDetailsFragment.callOnBookNow()
                } else {
                    if (amenityDetailsFragment.arguments?.getInt("type") == 2) {
                        // Slot-wise items go to slot booking; any other bookingType, or a null
                        // item, goes to hourly booking.
                        if (amenityDetailsFragment.availableReservationsItem?.bookingType == "slotwise") {
                            amenityDetailsFragment.goToSlotBasedAmenityBooking(amenityDetailsFragment.dataBundle)
                        } else {
                            amenityDetailsFragment.gotoHourlyAmenityBooking(amenityDetailsFragment.dataBundle)
                        }
                    } else {
                        amenityDetailsFragment.openNewBookingFullDailyFragment()
                    }
                }
            }
            else -> {
                // The observed value must be a String id here; null or another type throws.
                val id = param as String
                val nonCalendarAmenityDetailsFragment = target as NonCalendarAmenityDetailFragment
                nonCalendarAmenityDetailsFragment.redirectToDetailsScreen(id)
            }
        }
    }
}
