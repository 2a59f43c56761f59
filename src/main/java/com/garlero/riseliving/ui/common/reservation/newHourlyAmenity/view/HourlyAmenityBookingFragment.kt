/*
 * Lets a user book an hourly amenity by picking a date range on a calendar, then a start and end
 * time slot from a grid. Opening the screen loads which dates are available. Picking a complete
 * range loads that range's hourly slots into the adapter. Tapping a start and end slot checks the
 * span against the amenity's minimum and maximum length and then requests a price. The chosen
 * times, the price and the next-day flags are kept in fields and handed back through the overrides
 * at the bottom when the booking is confirmed.
 */
package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentNewBookingBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.ListDatesAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.common.reservation.calendarController.CalendarMultiDayDynamicController
import com.garlero.riseliving.ui.common.reservation.calendarController.CalenderCallback
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.interfaces.TimeSlotClickListener
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.viewModel.HourlyAmenityViewModel
import com.garlero.riseliving.ui.resident.reservations.core.AmenityBookingBaseFragment
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.AnimUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentGridLayoutManager
import com.garlero.riseliving.visible
import timber.log.Timber

/**
 * Gets its amenity id from the "service_id" argument and its limits from the shared reservation
 * view model, and uses the "IS_FULL_DAY_HOURLY" argument to configure the adapter, the calendar
 * and the analytics name.
 */
class HourlyAmenityBookingFragment : AmenityBookingBaseFragment() {
    /**
     * Set in onCreateView; every later access goes through a safe call, so the steps are skipped
     * while it is null.
     */
    private var fragmentNewBookingBinding: FragmentNewBookingBinding? = null
    private var amenityId: String? = null
    override var availableReservationsItem: AvailableReservationsItem? = null
    private val hourlyAmenityViewModel: HourlyAmenityViewModel by viewModels()
    private var calendarController: CalendarMultiDayDynamicController? = null
    /**
     * Built in onViewCreated only when context and arguments are present; the span lookup reads it
     * to tell header rows from slot cells.
     */
    var hourlySlotAdapter: HourlySlotAdapter? = null
    /**
     * Set by getReservationCost and cleared on every slot tap, so they always describe the most
     * recently priced range.
     */
    private var isBookingStartingOnNextDay: Boolean = false
    private var isBookingEndingOnNextDay: Boolean = false
    /**
     * Holds the last valid total cost; it is reset to 0.0 on each slot tap and only set again when
     * the cost response has a non-NaN total.
     */
    private var totalPrice: Double = 0.0
    /**
     * ISO-style date-times built by getReservationCost; they are also the values returned by
     * getFormattedStartDate and getFormattedEndDate.
     */
    private var timeFrom: String? = null
    private var timeTo: String? = null
    /**
     * The same list instance is passed to the adapter, and slot responses clear and refill it
     * instead of reassigning it, so the adapter and updateCalenderModeStatus see one shared list.
     */
    private val hourlySlotsList = ArrayList<SlotDetail>()

    companion object {
        fun newInstance(args: Bundle): HourlyAmenityBookingFragment {
            val fragment = HourlyAmenityBookingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Chooses one of four screen-view names: full-day or regular hourly, each split into resident
     * or staff.
     */
    override fun onResume() {
        super.onResume()
        // A missing argument falls back to false, so the regular hourly names are used.
        if (arguments?.getBoolean("IS_FULL_DAY_HOURLY", false) == true) {
            if (dataManager.isResident) {
                sendFirebaseAnalyticsScreenView(analyticsNames.residentNewBookingFullDayHourly)
            } else {
                sendFirebaseAnalyticsScreenView(analyticsNames.staffNewBookingFullDayHourly)
            }
        } else {
            if (dataManager.isResident) {
                sendFirebaseAnalyticsScreenView(analyticsNames.residentNewBookingHourly)
            } else {
                sendFirebaseAnalyticsScreenView(analyticsNames.staffNewBookingHourly)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentNewBookingBinding = FragmentNewBookingBinding.inflate(inflater, container, false)
        return fragmentNewBookingBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set Amenity ID
        amenityId = arguments?.getString("service_id")
        availableReservationsItem = reservationSharedViewModel.availableReservationsItem
        fragmentNewBookingBinding?.ivBack?.setOnClickListener { requireActivity().onBackPressed() }

        fragmentNewBookingBinding?.tvError?.let { gone(it) }


        // The booking dialog opens only when validate() passes; nothing happens if the fragment
        // has no context.
        fragmentNewBookingBinding?.tvBook?.setOnClickListener {
            context?.let { activity ->
                if (validate()) {
                    showBookingDialog(activity)
                }
            }
        }
        // This tag is the only state updateCalenderModeStatus reads to decide which label to show.
        fragmentNewBookingBinding?.tvSwitchCalenderMode?.tag = "TAG_CURRENT_MODE_MONTH"
        fragmentNewBookingBinding?.tvSwitchCalenderMode?.bringToFront()
        fragmentNewBookingBinding?.tvSwitchCalenderMode?.setOnClickListener {
            // The book button is disabled on every mode switch, so a new slot pick and price are
            // needed before it is enabled again.
            fragmentNewBookingBinding?.tvBook?.isEnabled = false
            updateCalenderModeStatus()

        }
        // Four columns: a date header takes all four, and each slot takes one. For example, a
        // header followed by six slots lays out as a full header row, then a row of four slots,
        // then a row of two.
        val gridLayoutManager = WrapContentGridLayoutManager(context, 4)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = hourlySlotAdapter?.getItemViewType(position)
                return if (viewType == hourlySlotAdapter?.viewTypeSlotDateHeader) {
                    4
                } else {
                    1
                }
            }
        }
        fragmentNewBookingBinding?.rvSlot?.layoutManager = gridLayoutManager
        // A change duration of zero makes selection highlights update right away instead of
        // cross-fading.
        fragmentNewBookingBinding?.rvSlot?.itemAnimator?.changeDuration = 0L

        context?.let { context ->
            hourlySlotAdapter = arguments?.getBoolean("IS_FULL_DAY_HOURLY", false)?.let { it1 ->
                HourlySlotAdapter(context,
                    hourlySlotsList,
                    it1,
                    object : TimeSlotClickListener {
                        // Runs on each slot tap with the current start slot and an end slot that
                        // may be null. Before any check it resets the price, the next-day flags
                        // and the pending price request, hides the price view and the error, and
                        // disables the book button, so no earlier price can still be booked.
                        override fun onTimeSlotClicked(
                            startSlot: SlotDetail?,
                            endSlot: SlotDetail?,
                        ) {
                            try {
                                // Slots are measured in minutes and can run past 1440 for the next
                                // day. For example, start 600 and end 720 give 120 minutes. A
                                // missing end gives a negative or zero span, but that case is
                                // handled below before the span is used.
                                val totalMinutes = (endSlot?.timeInMinutes ?: 0) - (startSlot?.timeInMinutes ?: 0)
                                totalPrice = 0.0
                                isBookingStartingOnNextDay = false
                                isBookingEndingOnNextDay = false
                                hourlyAmenityViewModel.cancelRequest()
                                fragmentNewBookingBinding?.clPriceView?.let { gone(it) }
                                fragmentNewBookingBinding?.tvError?.let { AnimUtil.hideDownView(it, context) }
                                ViewUtil.setClickableTextView(
                                    fragmentNewBookingBinding?.tvBook,
                                    context,
                                    false
                                )
                                // Only a start slot has been chosen, so there is no price to
                                // compute and the price loader is hidden.
                                if (endSlot == null) {
                                    fragmentNewBookingBinding?.pbPriceCalculateLoader?.let { gone(it) }
                                } else {
                                    // With no item or no minimum the limit is 0, so any span
                                    // passes this check. For example, a 120-minute span against a
                                    // 180-minute minimum shows the minimum-time error and does not
                                    // request a price.
                                    val minTimeAllowed = availableReservationsItem?.minTimeAllowed ?: 0
                                    if (totalMinutes < minTimeAllowed) {
                                        fragmentNewBookingBinding?.tvError?.let {
                                            val message = resources.getString(R.string.reservation_min_time) + " " +
                                                    TimeUtil.getHoursAndMinutesFromTotalMinutes(
                                                        context, minTimeAllowed)
                                            AnimUtil.showUpTextView(
                                                it, message,
                                                context
                                            )
                                        }
                                    } else {
                                        // Checked only after the minimum passes; a span above this
                                        // limit shows the maximum-time error instead of a price.
                                        val maxTimeAllowed = availableReservationsItem?.maxTimeAllowed ?: Int.MAX_VALUE
                                        if (totalMinutes > maxTimeAllowed) {
                                            fragmentNewBookingBinding?.tvError?.let {
                                                val message = resources.getString(R.string.reservation_max_time) + " " +
                                                        TimeUtil.getHoursAndMinutesFromTotalMinutes(
                                                            context, maxTimeAllowed)
                                                AnimUtil.showUpTextView(
                                                    it, message,
                                                    context
                                                )
                                            }
                                        } else {
                                            // Reached only when both slots are present and the
                                            // span is within both limits.
                                            getReservationCost(startSlot, endSlot)
                                        }
                                    }
                                }

                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                Timber.e("HourlyAmenityBookingFragment - onTimeSlotClicked - errMessage: ${e.message}")
                            }
                        }
                    })
            }
        }
        // May be given a null adapter if the adapter was not built above.
        fragmentNewBookingBinding?.rvSlot?.adapter = hourlySlotAdapter

        setObservers()

        // region init calendar
        context?.let { activity ->
            calendarController = arguments?.getBoolean("IS_FULL_DAY_HOURLY", false)?.let { isFullDayReservation ->
                fragmentNewBookingBinding?.mcvCalendar?.let { calendarView ->

                    CalendarMultiDayDynamicController(
                        activity,
                        false,
                        isFullDayReservation,
                        calendarView,
                        object : CalenderCallback {

                            // Value handed to the calendar controller as is.
                            override fun offSet(): Int {
                                return 5
                            }

                            // Called by the controller whenever the selection changes; slots load
                            // only once the selection is complete and both dates are non-empty.
                            override fun initCalendarCallback(
                                dateFrom: String?,
                                dateTo: String?,
                                employeeId: String?,
                                isSelected: Boolean,
                            ) {
                                // Load the hourly slots once a full date range is picked
                                if (isSelected && !dateFrom.isNullOrEmpty() && !dateTo.isNullOrEmpty()) {
                                    getTimeSlot()
                                }
                            }

                            // Left empty because the month label is set once after initCalendar
                            // and the built-in top bar is hidden.
                            override fun updateMonthAndYearLabel() {

                            }

                            override fun notifyFragment(`object`: Any?, type: Int) {

                            }

                        })
                }
            }
        }
        // end region

        calendarController?.initCalendar()
        // Hides the calendar's own header; tvMonthYear shows the month text instead, built only
        // when the selected year, month and day are all non-null.
        fragmentNewBookingBinding?.mcvCalendar?.setTopbarVisible(false)
        fragmentNewBookingBinding?.tvMonthYear?.text =
            calendarController?.selectedYear?.let {
                calendarController?.selectedMonth?.let { it1 ->
                    calendarController?.selectedDay?.let { it2 ->
                        calendarController?.getCurrentMonthString(
                            it, it1,
                            it2
                        )
                    }
                }
            }
        // Runs after initCalendar, because the request reads the controller's selected day, month
        // and year.
        fetchDatesAvailabilityList()
    }

    /**
     * While the tag holds the month value, the button shows the week text and the slot grid is
     * hidden. Otherwise it shows the month text and brings the grid back only if slots have
     * already been loaded.
     */
    private fun updateCalenderModeStatus() {
        if ("TAG_CURRENT_MODE_MONTH" == fragmentNewBookingBinding?.tvSwitchCalenderMode?.tag) {
            fragmentNewBookingBinding?.tvSwitchCalenderMode?.tag = "TAG_CURRENT_MODE_WEEK"
            fragmentNewBookingBinding?.tvSwitchCalenderMode?.text = resources.getString(R.string.common_week)
            fragmentNewBookingBinding?.rvSlot?.let { gone(it) }
        } else {
            fragmentNewBookingBinding?.tvSwitchCalenderMode?.tag = "TAG_CURRENT_MODE_MONTH"
            fragmentNewBookingBinding?.tvSwitchCalenderMode?.text = resources.getString(R.string.common_month)
            if (hourlySlotsList.isNotEmpty()) {
                fragmentNewBookingBinding?.rvSlot?.let { visible(it) }
            }
        }
    }

    /**
     * Fetch dates availability list
     */
    fun fetchDatesAvailabilityList() {
        // When offline, only a snackbar is shown and no progress indicator starts.
        if (checkConnection(context)) {
            showProgress()
            // make request
            val request = GetSlotAvailabilityRequest()
            request.amenityId = amenityId
            // add start and end dates
            try {
                // Uses the selected day in the property's time zone for both the start and the
                // end, so the request bounds a single day. If the controller is null, only the
                // amenity id is sent.
                calendarController?.let { subCalendarController ->
                    request.startDate = TimeUtilsPropertyTimeZone.getStartTimeOfDate(
                        subCalendarController.selectedDay,
                        subCalendarController.selectedMonth,
                        subCalendarController.selectedYear,
                        dataManager.getPropertyTimezone()
                    )
                    request.endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
                        subCalendarController.selectedDay,
                        subCalendarController.selectedMonth,
                        subCalendarController.selectedYear,
                        dataManager.getPropertyTimezone()
                    )
                    // Built by joining year and month with a dash and no padding, so a
                    // single-digit month stays one digit.
                    request.loadedMonthYearString =
                        "" + subCalendarController.selectedYear + "-" + subCalendarController.selectedMonth
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val responseLiveData = hourlyAmenityViewModel.observeOnDateAvailabilityResponse(request)
            // Observes with viewLifecycleOwner, so the observer goes away with the view.
            responseLiveData?.observe(viewLifecycleOwner, datesAvailabilityResponseObserver)
        } else {
            showErrorSnackBarWithAction(resources.getString(R.string.common_enable_internet))
        }
    }

    private val datesAvailabilityResponseObserver =
        Observer<ListDatesAvailabilityResponse?> { response ->
            hideProgress()
            // A null response and an empty date list are handled the same way: the response's
            // message, which may be null, is shown as an error.
            if (response?.availableDates.isNullOrEmpty()) {
                displayError(response?.message)
            } else {
                populateDatesOnIndicatorCalendarView(response?.availableDates)
            }
        }

    /**
     * Asks for hourly slots from the start of dateFrom to the end of dateTo in the property's time
     * zone, and also sends the day after dateTo as dateForOvernight. The loader shown here is
     * hidden by slotAvailabilityResponseObserver.
     */
    private fun getTimeSlot() {
        fragmentNewBookingBinding?.pbLoader?.let { visible(it) }
        val request = GetSlotAvailabilityRequest()
        request.amenityId = amenityId
        request.hourlyTimeSlotRequest = true

        try {
            // If the date conversion throws, the exception is printed and the request is still
            // sent with whatever fields were already set.
            request.dateForOvernight = TimeUtil.addDaysToDate(calendarController?.dateTo, 1)
            request.startDate = TimeUtilsPropertyTimeZone.getStartTimeOfDate(calendarController?.dateFrom,
                dataManager.getPropertyTimezone()
            )
            request.endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(calendarController?.dateTo,
                dataManager.getPropertyTimezone()
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
        val responseLiveData = hourlyAmenityViewModel.observeOnHourlySlotAvailabilityResponse(request)
        responseLiveData?.observe(this, slotAvailabilityResponseObserver)
    }

    @SuppressLint("NotifyDataSetChanged")
    private val slotAvailabilityResponseObserver =
        Observer { slotAvailabilityResponse: ListSlotAvailabilityResponse ->
            fragmentNewBookingBinding?.pbLoader?.let { gone(it) }
            // Success needs both a list and an empty message. A response that carries a message is
            // shown as an error even if it also has slots, and the previous slots then stay in the
            // grid.
            if (slotAvailabilityResponse.slotsList != null && (slotAvailabilityResponse.message.isNullOrEmpty())) {
                fragmentNewBookingBinding?.rvSlot?.let { visible(it) }
                hourlySlotsList.clear()
                slotAvailabilityResponse.slotsList?.let { hourlySlotsList.addAll(it) }
                // The whole list may change, so the adapter is fully refreshed.
                hourlySlotAdapter?.notifyDataSetChanged()
            } else {
                displayError(slotAvailabilityResponse.message)
            }
        }

    /**
     * Reloads whatever fits the current state: date availability while the range is incomplete,
     * otherwise the slots for the chosen range.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        if (calendarController?.dateFrom.isNullOrEmpty() || calendarController?.dateTo.isNullOrEmpty()) {
            fetchDatesAvailabilityList()
        } else {
            getTimeSlot()
        }
    }

    /**
     * Turns the two slots into absolute times on dateFrom and dateTo in the property's time zone.
     * It stores those times and the next-day flags in fields, then requests the price. The
     * response either fills and shows the price panel and enables booking, or shows an error.
     */
    private fun getReservationCost(startSlot: SlotDetail?, endSlot: SlotDetail?) {
        fragmentNewBookingBinding?.pbPriceCalculateLoader?.let { visible(it) }
        val startSlotTime = startSlot?.timeInMinutes
        val endSlotTime = endSlot?.timeInMinutes

        val request = GetBookingCostPriceRequest()
        try {
            request.amenityId = amenityId
            // 1440 minutes = one day, so the slot falls on the next day
            isBookingStartingOnNextDay = startSlotTime != null && startSlotTime >= 1440
            isBookingEndingOnNextDay = endSlotTime != null && endSlotTime >= 1440
            // A null slot time is sent as minute 0 of the date.
            request.timeFrom = TimeUtilsPropertyTimeZone.getTimeWithDate(calendarController?.dateFrom,
                startSlotTime ?: 0, dataManager.getPropertyTimezone()
            )
            request.timeTo =
                TimeUtilsPropertyTimeZone.getTimeWithDate(calendarController?.dateTo, endSlotTime ?: 0,
                    dataManager.getPropertyTimezone()
                )
            // Copied into fields so the response handler and the base-class getters can use them
            // after this call returns.
            timeFrom = request.timeFrom
            timeTo = request.timeTo
            context?.let {
                Timber.d("Time From: ${TimeUtil.getDateByFormat("EEEE, MMM d", timeFrom, it)}")
                Timber.d("Time To: ${TimeUtil.getDateByFormat("EEEE, MMM d", timeTo, it)}")
            }


            Timber.d(
                "Time From convertFormatToFormatWithoutAnyTimezones: ${
                    TimeUtil.convertFormatToFormatWithoutAnyTimezones(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEEE, MMM d", timeFrom
                    )
                }"
            )
            Timber.d(
                "Time To convertFormatToFormatWithoutAnyTimezones: ${
                    TimeUtil.convertFormatToFormatWithoutAnyTimezones(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEEE, MMM d", timeTo
                    )
                }"
            )
            request.startingOnNextDay = isBookingStartingOnNextDay
            request.endingOnNextDay = isBookingEndingOnNextDay
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Observes with the fragment as owner, and the callback captures startSlot and endSlot to
        // build the time label.
        hourlyAmenityViewModel.observeOnBookingCostPriceResponse(request)?.observe(this) { response ->
            fragmentNewBookingBinding?.pbPriceCalculateLoader?.let { gone(it) }

            val totalCost = response.costData?.totalCost
            // A null or NaN total is treated as a failure, and totalPrice stays at the 0.0 set on
            // the slot tap.
            if (totalCost != null && !totalCost.isNaN()) {
                totalPrice = totalCost
                val formattedTotalPrice = "$" + MathUtil.roundAndShowDouble(totalPrice, 2)
                fragmentNewBookingBinding?.tvBookingAmount?.text = formattedTotalPrice
                val firstDateFormatted = TimeUtil.getDateByFormat("MMM d", timeFrom ?: "", context)
                val secondDateFormatted = TimeUtil.getDateByFormat("MMM d", timeTo ?: "", context)
                val startSlotTimeFormatted = startSlot?.hourlySlotTime
                val endSlotTimeFormatted = endSlot?.hourlySlotTime

                // The first line shows the two slot times. The second line shows the start day,
                // and adds " - " and the end day only when the two formatted days differ.
                val timeRange =
                    "$startSlotTimeFormatted - $endSlotTimeFormatted\n$firstDateFormatted${if (firstDateFormatted != secondDateFormatted) " - $secondDateFormatted" else ""}"
                fragmentNewBookingBinding?.tvBookingTimeRange?.text = timeRange

                // The price panel and the enabled book button appear together, and only after a
                // valid cost arrives.
                context?.let { context ->
                    fragmentNewBookingBinding?.clPriceView?.let { AnimUtil.showUpView(it, context) }
                    ViewUtil.setClickableTextView(fragmentNewBookingBinding?.tvBook, context, true)
                }
            } else {
                displayError(response.message)
            }
        }
    }

    override fun getFormattedStartDate(): String? {
        return timeFrom
    }

    override fun getFormattedEndDate(): String? {
        return timeTo
    }

    /**
     * Always returns null; the booking range is given by the formatted start and end dates
     * instead.
     */
    override val bookingSlot: SlotDetail? get() {
        return null
    }

    override val bookingTotalCost: Double get() {
        return totalPrice
    }

    /**
     * Counts the dates selected on the calendar view, or 0 when the binding or calendar is
     * missing.
     */
    override fun getTotalBookingDay(): Int {
        return fragmentNewBookingBinding?.mcvCalendar?.selectedDates?.size ?: 0
    }

    /**
     * Reuses the displayed time-range text, including its line break, so it is only meaningful
     * after a successful price response.
     */
    override val totalTime: String? get() {
        return fragmentNewBookingBinding?.tvBookingTimeRange?.text?.toString()
    }

    override fun isBookingStartingOnNextDay(): Boolean {
        return isBookingStartingOnNextDay
    }

    override fun isBookingEndingOnNextDay(): Boolean {
        return isBookingEndingOnNextDay
    }
}
