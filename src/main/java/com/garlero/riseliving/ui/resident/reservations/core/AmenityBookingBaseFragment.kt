/*
 * The common part of the amenity booking screens (hourly and slot based): the activity-scoped
 * reservation state, the availability dots on the screen's calendar, and the last step that turns
 * the screen's chosen span, slot and price into an AddReservationsRequest and opens
 * ReservationConfirmationFragment with it. Each screen tells what was chosen through the abstract
 * members.
 */
package com.garlero.riseliving.ui.resident.reservations.core

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.AvailableDayDecorator
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.PartiallyBookedDayDecorator
import com.garlero.riseliving.ui.common.reservation.confirmation.ReservationConfirmationFragment
import com.garlero.riseliving.ui.common.reservation.createreservation.AddonFragment
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.newCalendarDecorators.HolidayDecorator
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.google.gson.Gson
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.text.SimpleDateFormat

abstract class AmenityBookingBaseFragment : BaseFragment() {

    val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    /** The amenity being booked. */
    abstract var availableReservationsItem: AvailableReservationsItem?

    /** The chosen slot of a slot-based amenity, null for spans. */
    abstract val bookingSlot: SlotDetail?

    /** The price the server gave for the chosen slot or span. */
    abstract val bookingTotalCost: Double

    /** The span as text, or null when the screen has none to show. */
    abstract val totalTime: String?

    /** Start and end of the booking as the server's date-time strings. */
    abstract fun getFormattedStartDate(): String?
    abstract fun getFormattedEndDate(): String?

    abstract fun getTotalBookingDay(): Int
    abstract fun isBookingStartingOnNextDay(): Boolean
    abstract fun isBookingEndingOnNextDay(): Boolean

    /**
     * Leaves the booking screen once a booking is made (closeAmenityBookingScreen posts, its value
     * is not read). A close left from an earlier visit is replayed on observing and skipped.
     */
    fun setObservers() {
        var skipReplay = reservationSharedViewModel.closeAmenityBookingScreen.isInitialized
        reservationSharedViewModel.closeAmenityBookingScreen.observe(viewLifecycleOwner) {
            if (skipReplay) {
                skipReplay = false
            } else {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }

    /**
     * Marks the returned days on the screen's calendar (mcv_calendar): holidays and fully reserved
     * days are disabled, free days get a green dot and partly booked days an orange one.
     */
    fun populateDatesOnIndicatorCalendarView(dates: ArrayList<AmenityDateAvailabilityResponse.DateAvailabilityDetail>?) {
        val context = context ?: return
        val calendarView = view?.findViewById<MaterialCalendarView>(R.id.mcvCalendar) ?: return
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.getAppLocale())
        val disabledDays = arrayListOf<CalendarDay>()
        val availableDays = arrayListOf<CalendarDay>()
        val partiallyBookedDays = arrayListOf<CalendarDay>()
        dates?.forEach { date ->
            try {
                val day = CalendarDay.from(dateFormat.parse(date.date.orEmpty()))
                when {
                    date.isHoliday || date.reservedPercentage == 100 -> disabledDays.add(day)
                    date.reservedPercentage == 0 -> availableDays.add(day)
                    else -> partiallyBookedDays.add(day)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        calendarView.addDecorator(HolidayDecorator(context, disabledDays))
        if (availableDays.isNotEmpty()) {
            calendarView.addDecorator(AvailableDayDecorator(context, availableDays))
        }
        if (partiallyBookedDays.isNotEmpty()) {
            calendarView.addDecorator(PartiallyBookedDayDecorator(context, partiallyBookedDays))
        }
    }

    /** A booking needs a start and an end; otherwise the user is told to pick them. */
    fun validate(): Boolean {
        if (getFormattedStartDate().isNullOrEmpty() || getFormattedEndDate().isNullOrEmpty()) {
            displayError(getString(R.string.reservation_select_time))
            return false
        }
        return true
    }

    /** Asks the user to confirm the chosen booking, then opens the confirmation screen. */
    fun showBookingDialog(context: Context) {
        val bookingTime = getBookingTimeText(context)
        val builder = AlertDialog.Builder(context)
            .setTitle(availableReservationsItem?.name)
            .setMessage(getString(R.string.reservation_confirm_msg) + "\n" + bookingTime)
            .setPositiveButton(R.string.reservation_confirm) { dialog, _ ->
                dialog.dismiss()
                openReservationConfirmation(bookingTime)
            }
            .setNegativeButton(R.string.common_cancel) { dialog, _ -> dialog.dismiss() }
        // The amenity's add-ons are picked on AddonFragment before the booking is confirmed.
        if (!reservationSharedViewModel.addonAmenities.isNullOrEmpty()) {
            builder.setNeutralButton(R.string.reservation_add_ons) { dialog, _ ->
                dialog.dismiss()
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddonFragment.newInstance(Bundle()))
            }
        }
        builder.show()
    }

    /** The screen's own span text, or the start and end days (with the day count past one day). */
    private fun getBookingTimeText(context: Context): String {
        totalTime?.let { return it }
        val start = TimeUtil.getDateByFormat("EEEE, MMM d", getFormattedStartDate(), context)
        val end = TimeUtil.getDateByFormat("EEEE, MMM d", getFormattedEndDate(), context)
        val days = getTotalBookingDay()
        return if (start == end) start else "$start - $end" + if (days > 1) " ($days)" else ""
    }

    private fun openReservationConfirmation(bookingTime: String) {
        val request = AddReservationsRequest()
        request.amenityId = availableReservationsItem?.id ?: arguments?.getString("service_id")
        request.timeFrom = getFormattedStartDate()
        request.timeTo = getFormattedEndDate()
        request.slotId = bookingSlot?.slotId
        request.totalCost = bookingTotalCost
        reservationSharedViewModel.addonAmenities?.filter { it.quantitySelected > 0 }?.forEach {
            request.addons.add(AddReservationsRequest.AddonQuantity(it.id, it.quantitySelected))
        }
        request.isDisclaimerAccepted = reservationSharedViewModel.disclaimerDataAvailable.value == true

        val bundle = Bundle()
        bundle.putString("reservation_request", Gson().toJson(request))
        bundle.putString("amenity_name", availableReservationsItem?.name)
        bundle.putString("booking_time", bookingTime)
        bundle.putDouble("total_amount", bookingTotalCost)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ReservationConfirmationFragment.newInstance(bundle))
    }
}
