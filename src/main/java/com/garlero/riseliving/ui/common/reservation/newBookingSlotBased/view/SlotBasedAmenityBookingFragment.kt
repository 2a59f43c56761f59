/*
 * Lets a user pick a day on a one-day calendar, lists that day's bookable slots and prices the
 * slot they tap, handing the slot and cost to the base booking fragment. onViewCreated wires the
 * binding, the slot adapter, pull-to-refresh and the calendar controller, then requests date
 * availability for the selected month, which the observer passes to the controller. Choosing a
 * date (SHOW_DATE) fills slotsList from cacheSlotListMap or, on a miss, through checkSlotDetails
 * and slotAvailabilityResponseObserver, which also fill the cache. Tapping a free slot runs
 * handleReserveClick, which stores the returned cost that bookingTotalCost exposes. slotsList is
 * the very list the adapter holds, so it is always cleared and refilled in place before
 * notifyDataSetChanged.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSlotBookingBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.ui.common.reservation.calendarController.CalendarOneDayDynamicController
import com.garlero.riseliving.ui.common.reservation.calendarController.CalendarOneDayDynamicController.CalendarDayCallback.DateTask
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.viewModel.SlotAmenityViewModel
import com.garlero.riseliving.ui.resident.reservations.core.AmenityBookingBaseFragment
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the pull gesture and onContentLoadStart both
 * reach onRefresh, which reloads slots for currentSelectedDate.
 */
class SlotBasedAmenityBookingFragment : AmenityBookingBaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView; every use goes through a safe call, so with no binding the UI updates
     * are simply skipped.
     */
    private var fragmentSlotBookingBinding: FragmentSlotBookingBinding? = null
    /**
     * Passed by reference to SlotAmenityAdapter, so it must be mutated in place rather than
     * reassigned.
     */
    private val slotsList = ArrayList<SlotDetail>()
    private var slotAmenityAdapter: SlotAmenityAdapter? = null

    override var availableReservationsItem: AvailableReservationsItem? = null


    /**
     * Stays empty until the first SHOW_DATE; onContentLoadStart treats empty as "no day picked
     * yet" and checkSlotDetails builds its time range from it.
     */
    private var currentSelectedDate: String = ""
    /**
     * Assigned only when both context and mcvCalendar exist; otherwise initCalendar in
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var calendarOneDayController: CalendarOneDayDynamicController

    /**
     * Starts true and is set true at each dates request; only a response with a non-null date list
     * clears it, so a failed or unfinished request makes the next onContentLoadStart reload dates
     * instead of slots.
     */
    private var isDatesAvailabilityRequestOngoing: Boolean = true

    private val slotAmenityViewModel: SlotAmenityViewModel by viewModels()
    private var amenityId: String? = null

    /**
     * Slots per date: written under the controller's selectedDate after each slot response, read
     * under the date given to SHOW_DATE. Nothing here removes entries; onRefresh bypasses the
     * lookup and its response overwrites the entry.
     */
    private val cacheSlotListMap: HashMap<String, ArrayList<SlotDetail>> = hashMapOf()

    /**
     * Set when a free slot is tapped, cleared when its cost lookup returns no cost; read by the
     * base class through bookingSlot.
     */
    private var reserveSlotDetail: SlotDetail? = null
    /**
     * Overwritten only when a cost comes back, so a failed lookup leaves the last successful value
     * in place.
     */
    private var totalCost: Double = 0.0

    companion object {

        /**
         * The bundle should carry "service_id", which getBundleData reads as the amenity id.
         */
        fun newInstance(args: Bundle): SlotBasedAmenityBookingFragment {
            return SlotBasedAmenityBookingFragment().apply {
                arguments = args
            }

        }
    }

    /**
     * The base fragment reads the chosen slot and its price through these two getters.
     */
    override val bookingSlot: SlotDetail?
        get() = reserveSlotDetail

    override val bookingTotalCost: Double
        get() = totalCost

    /**
     * Start and end are the slot's own timeFrom and timeTo, or null while no slot is chosen.
     */
    override fun getFormattedStartDate(): String? {
        return bookingSlot?.timeFrom
    }

    override fun getFormattedEndDate(): String? {
        return bookingSlot?.timeTo
    }

    /**
     * A slot booking always covers one day and never crosses midnight, so the day count is fixed
     * and both next-day checks return false.
     */
    override fun getTotalBookingDay(): Int {
        return 1
    }

    /**
     * No total-time string is offered for slot bookings.
     */
    override val totalTime: String?
        get() = null

    override fun isBookingStartingOnNextDay(): Boolean {
        return false
    }

    override fun isBookingEndingOnNextDay(): Boolean {
        return false
    }

    /**
     * Dates are reloaded when no day is picked yet or the last dates request never completed;
     * otherwise the slots of the picked day are refreshed.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()

        if (currentSelectedDate.isEmpty() || isDatesAvailabilityRequestOngoing) {
            // Load dates availability
            fetchDatesAvailabilityList()
        } else if (currentSelectedDate.isNotEmpty()) {
            onRefresh()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        fragmentSlotBookingBinding = FragmentSlotBookingBinding.inflate(inflater, container, false)
        return fragmentSlotBookingBinding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        slotAmenityViewModel.cancelRequest()
    }

    override fun onResume() {
        super.onResume()
        // The screen view is logged under a resident or a staff name depending on the current
        // user.
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentSlotBooking)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffSlotBooking)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBundleData()

        fragmentSlotBookingBinding?.ivBack?.setOnClickListener(backClickListener())
        fragmentSlotBookingBinding?.tvBook?.setOnClickListener {
            // The booking dialog opens only while the fragment has a context and validate()
            // passes.
            context?.let { if (validate()) showBookingDialog(it) }
        }

        //Setting current mode
        fragmentSlotBookingBinding?.tvSwitchCalenderMode?.tag = "TAG_CURRENT_MODE_WEEK"
        // Raised so the mode switch draws above the calendar it overlaps.
        fragmentSlotBookingBinding?.tvSwitchCalenderMode?.bringToFront()

        fragmentSlotBookingBinding?.rvSlot?.layoutManager =
            WrapContentLinearLayoutManager(context)

        // A zero change duration makes item changes appear at once, without a cross-fade.
        fragmentSlotBookingBinding?.rvSlot?.itemAnimator?.changeDuration = 0
        // The adapter and refresh colours are set up only when a context exists.
        getContext()?.let {
            slotAmenityAdapter = SlotAmenityAdapter(
                it,
                slotsList,
                slotAdapterCallback()
            )
            fragmentSlotBookingBinding?.rvSlot?.run {
                adapter = slotAmenityAdapter
            }

            //Setup refresh layout
            fragmentSlotBookingBinding?.refreshLayout?.setColorSchemeColors(
                ContextCompat.getColor(it, R.color.icon_color)
            )
            // A pull gesture calls this fragment's onRefresh.
            fragmentSlotBookingBinding?.refreshLayout?.setOnRefreshListener(this)
        }

        //Set Month mode click listener
        fragmentSlotBookingBinding?.tvSwitchCalenderMode?.setOnClickListener(
            calendarModeClickListener()
        )

        setObservers()

        context?.let {
            fragmentSlotBookingBinding?.mcvCalendar?.let { mcvCalendar ->
                calendarOneDayController =
                    CalendarOneDayDynamicController(
                        it,
                        mcvCalendar,
                        calendarDayCallback()
                    )
            }
        }

        // Needs calendarOneDayController assigned above; the top bar starts hidden, matching the
        // week tag set earlier.
        calendarOneDayController.initCalendar()
        calendarOneDayController.hideTopBar()
        fragmentSlotBookingBinding?.mcvCalendar?.setTopbarVisible(false)

        // The header shows the controller's initially selected day until onMonthChanged replaces
        // it.
        fragmentSlotBookingBinding?.tvMonthYear?.text =
            calendarOneDayController.getCurrentMonthString(
                calendarOneDayController.selectedYear,
                calendarOneDayController.selectedMonth,
                calendarOneDayController.selectedDay
            )

        // The first dates request for the current month; slots load only after a date is chosen.
        fetchDatesAvailabilityList()
    }

    /**
     * Function to get argument values
     */
    private fun getBundleData() {
        val bundle = arguments
        // Null when the key is absent, in which case every request goes out with a null amenity
        // id.
        amenityId = bundle?.getString("service_id")
        // The reservation item comes from the shared view model, not from the arguments.
        availableReservationsItem = reservationSharedViewModel.availableReservationsItem
    }

    /**
     * Function is used to check whether the [slotsList] is empty or not. If empty, call for api request and handle empty textView.
     */
    private fun checkSlotDetails() {
        // The full-screen loader shows only when nothing is listed, so existing slots stay visible
        // during a refresh.
        if (slotsList.isEmpty()) {
            fragmentSlotBookingBinding?.pbLoader?.visible()
            fragmentSlotBookingBinding?.pbLoader?.bringToFront()
        } else {
            fragmentSlotBookingBinding?.pbLoader?.gone()
        }

        fragmentSlotBookingBinding?.tvNoAvailableSlot?.gone()
        //Cancel any previous requests
        slotAmenityViewModel.cancelRequest()

        //Calculate start and end time for request
        val request = GetSlotAvailabilityRequest().apply {
            // Qualified because inside apply the bare name would mean the request's own amenityId,
            // copying null onto itself.
            amenityId = this@SlotBasedAmenityBookingFragment.amenityId
        }
        // If currentSelectedDate cannot be parsed, the trace is printed and the request is still
        // sent with whatever dates it already holds.
        try {
            request.startDate = TimeUtilsPropertyTimeZone.getStartTimeOfDate(
                currentSelectedDate,
                dataManager.propertyTimezone
            )
            request.endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
                currentSelectedDate,
                dataManager.propertyTimezone
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }


        //Get available slots
        slotAmenityViewModel.observeOnSlotAvailabilityResponse(request)
            ?.observe(
                this,
                slotAvailabilityResponseObserver
            )
    }

    /**
     * Function to observe on [slotAmenityViewModel]'s [slotAvailabilityResponseObserver]
     */
    @SuppressLint("NotifyDataSetChanged")
    private val slotAvailabilityResponseObserver =
        Observer<ListSlotAvailabilityResponse> { response ->

            fragmentSlotBookingBinding?.pbLoader?.gone()
            // The refresh reset is posted to the layout's queue instead of running inside the
            // observer.
            fragmentSlotBookingBinding?.refreshLayout?.post(slotsRefreshRunnable())

            // A null slot list means the request failed: its message is shown and the previous
            // slots stay listed, while an empty list is a success that shows the no-slots text.
            response.slotsList?.let {
                slotsList.clear()
                slotsList.addAll(it)
                slotAmenityAdapter?.notifyDataSetChanged()

                // put in cache
                cacheSlotListMap[calendarOneDayController.selectedDate] = ArrayList<SlotDetail>().apply {
                    addAll(slotsList)
                }

                if (slotsList.isEmpty()) {
                    fragmentSlotBookingBinding?.tvNoAvailableSlot?.visible()
                    // The no-slots message is formatted from the controller's dateView and year.
                    fragmentSlotBookingBinding?.tvNoAvailableSlot?.text =
                        resources.getString(R.string.reservation_no_time_slots_available)
                            .format(calendarOneDayController.dateView, calendarOneDayController.year)
                }
            } ?: run {
                displayError(response.message)
            }
        }

    /**
     * Function is used to prepare runnable for updating slots
     * @return Runnable
     */
    private fun slotsRefreshRunnable(): Runnable {
        return Runnable {
            // The refresh layout stays visible here so it can be pulled again.
            fragmentSlotBookingBinding?.refreshLayout?.visible()
            // Stops the spinner without hiding the layout, so a pull still works.
            fragmentSlotBookingBinding?.refreshLayout?.isRefreshing = false
        }
    }

    /**
     * Function is used to return onClick for back button
     * @return View.OnClickListener
     */
    private fun backClickListener(): View.OnClickListener {
        return View.OnClickListener {
            // Goes through the back dispatcher, so any registered back callbacks run first.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Function is used to return the onClickListener for calendar mode
     * @return View.OnClickListener
     */
    private fun calendarModeClickListener(): View.OnClickListener {
        return View.OnClickListener {
            // Month handling
            it.tag = if (it.tag == "TAG_CURRENT_MODE_MONTH") {
                calendarOneDayController.showTopBar()
                fragmentSlotBookingBinding?.mcvCalendar?.setTopbarVisible(true)
                "TAG_CURRENT_MODE_WEEK"
            } else {
                calendarOneDayController.hideTopBar()
                fragmentSlotBookingBinding?.mcvCalendar?.setTopbarVisible(false)
                "TAG_CURRENT_MODE_MONTH"
            }

            updateCalenderModeStatus()
        }
    }

    /**
     * Function is used to update the text of the calendar mode switch
     */
    private fun updateCalenderModeStatus() {
        // Month handling
        fragmentSlotBookingBinding?.tvSwitchCalenderMode?.let {
            // A MONTH tag shows the week label, any other tag the month label.
            if (it.tag == "TAG_CURRENT_MODE_MONTH") {
                it.text = resources.getString(R.string.common_week)
            } else {
                it.text = resources.getString(R.string.common_month)
            }
        }
    }

    /**
     * Function to observe on [slotAmenityViewModel]'s [datesAvailabilityResponseObserver]
     */
    private val datesAvailabilityResponseObserver =
        Observer<AmenityDateAvailabilityResponse> { response ->
            hideProgress()

            // Only a non-null list marks dates as loaded; otherwise the message is shown and the
            // ongoing flag stays true.
            response.dateAvailabilityList?.let {
                isDatesAvailabilityRequestOngoing = false
                // The month key comes back on the response, so the controller knows which month
                // the holidays and bookings belong to.
                calendarOneDayController.setHolidaysAndBookings(
                    response.loadedMonthYearString,
                    response.dateAvailabilityList
                )

            } ?: run {
                displayError(response.message)
            }
        }

    /**
     * Function is used to fetch dates availability
     */
    private fun fetchDatesAvailabilityList() {
        // Without a connection only a snackbar is shown and the ongoing flag keeps its old value.
        if (checkConnection(context)) {
            showProgress()
            isDatesAvailabilityRequestOngoing = true

            // Get request param data according to options selected
            val request = GetSlotAvailabilityRequest().apply {
                amenityId = this@SlotBasedAmenityBookingFragment.amenityId
            }

            try {
                // Both bounds come from the controller's selected day in the property time zone,
                // so after a month change they follow whatever day the controller now holds.
                request.startDate = TimeUtilsPropertyTimeZone.getStartTimeOfDate(
                    calendarOneDayController.selectedDay,
                    calendarOneDayController.selectedMonth,
                    calendarOneDayController.selectedYear,
                    dataManager.propertyTimezone
                )

                request.endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
                    calendarOneDayController.selectedDay,
                    calendarOneDayController.selectedMonth,
                    calendarOneDayController.selectedYear,
                    dataManager.propertyTimezone
                )

                // The month key is year and month joined by a hyphen with no padding, so 2024 and
                // 3 give "2024-3".
                request.loadedMonthYearString =
                    "${calendarOneDayController.selectedYear}-${calendarOneDayController.selectedMonth}"

            } catch (e: Exception) {
                e.printStackTrace()
            }
            //Make api request to get dates availability
            slotAmenityViewModel.observeOnDateAvailabilityResponse(request)
                ?.observe(
                    viewLifecycleOwner,
                    datesAvailabilityResponseObserver
                )
        } else {
            showErrorSnackBarWithAction(
                resources.getString(R.string.common_enable_internet)
            )
        }
    }

    /**
     * Function to get [CalendarOneDayDynamicController.CalendarDayCallback]'s callback
     * @return CalendarOneDayDynamicController.CalendarDayCallback
     */
    private fun calendarDayCallback(): CalendarOneDayDynamicController.CalendarDayCallback {
        return object : CalendarOneDayDynamicController.CalendarDayCallback {

            override fun onCalendarDaySelected(
                dayOfMonth: Int,
                month: Int,
                year: Int
            ) {
                // Mirrors the controller's chosen day onto the calendar view's selection.
                fragmentSlotBookingBinding?.mcvCalendar?.selectedDate = CalendarDay.from(
                    year,
                    month,
                    dayOfMonth
                )
            }

            /**
             *  Called when the user presses the calendar header arrow buttons to change the month.
             */
            override fun onMonthChanged(
                topbarTitle: String
            ) {
                // Changing month updates the header and reloads availability, which the controller
                // receives through setHolidaysAndBookings.
                fragmentSlotBookingBinding?.tvMonthYear?.text = topbarTitle
                fetchDatesAvailabilityList()
            }

            /**
             *  Called when the user clicks a date on the calendar.
             */
            override fun onDateImageClick(
                date: String,
                dayOfMonth: Int,
                month: Int,
                year: Int,
                taskType: DateTask
            ) {
                // Only SHOW_DATE loads slots; CHANGE_DATE is accepted and ignored here.
                when (taskType) {
                    DateTask.SHOW_DATE -> {
                        // Stored before either branch so a later refresh uses this date.
                        currentSelectedDate = date

                        // Dates already fetched skip the network, and any request in flight is
                        // cancelled.
                        if (cacheSlotListMap.containsKey(date)) {
                            slotAmenityViewModel.cancelRequest()
                            fragmentSlotBookingBinding?.pbLoader?.gone()
                            fragmentSlotBookingBinding?.tvNoAvailableSlot?.gone()

                            // no need for api call
                            slotsList.clear()
                            // containsKey above ensures the entry exists, and only non-null lists
                            // are ever stored, so the assertion holds.
                            slotsList.addAll(cacheSlotListMap[date]!!)
                            slotAmenityAdapter?.notifyDataSetChanged()

                            if (slotsList.isEmpty()) {
                                fragmentSlotBookingBinding?.tvNoAvailableSlot?.visible()
                                fragmentSlotBookingBinding?.tvNoAvailableSlot?.text =
                                    resources.getString(R.string.reservation_no_time_slots_available)
                                        .format(calendarOneDayController.dateView, calendarOneDayController.year)
                            }
                        } else {

                            // On a cache miss the network result is cached under the controller's
                            // selectedDate once it arrives.
                            checkSlotDetails()
                        }
                    }

                    DateTask.CHANGE_DATE -> {}
                }
            }
        }
    }

    /**
     * Function to get [SlotAmenityAdapter.Callback]'s callbacks
     * @return SlotAmenityAdapter.Callback
     */
    private fun slotAdapterCallback(): SlotAmenityAdapter.Callback {
        return object : SlotAmenityAdapter.Callback {
            override fun onSlotClicked(resourceSlotData: SlotDetail?, isBooked: Boolean) {
                // Taps are ignored while a refresh is running, since slotsList is about to be
                // replaced.
                if (fragmentSlotBookingBinding?.refreshLayout?.isRefreshing == true)
                    return

                // Null and already booked slots do nothing; a free slot shows the price loader and
                // becomes the pending booking before the cost request starts.
                if (resourceSlotData != null && !isBooked) {
                    displayHidePriceCalculateLoader(true)
                    reserveSlotDetail = resourceSlotData
                    handleReserveClick()
                }
            }
        }
    }

    /**
     * Function is used to request the booking cost of the selected slot
     */
    private fun handleReserveClick() {
        //Cancel any previous requests
        slotAmenityViewModel.cancelRequest()
        displayHidePriceCalculateLoader(true)

        val request = GetBookingCostPriceRequest()
        try {
            request.amenityId = amenityId
            request.slotId = reserveSlotDetail?.slotId
            // bookingSlot returns reserveSlotDetail, so the times come from the same tapped slot
            // as slotId.
            request.timeFrom = bookingSlot?.timeFrom
            request.timeTo = bookingSlot?.timeTo
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The cost observer is tied to the fragment's own lifecycle; it always hides the price
        // loader first, whatever the result.
        slotAmenityViewModel.observeOnBookingCostPriceResponse(request)
            ?.observe(this) { response ->
                displayHidePriceCalculateLoader(false)
                // If no cost comes back, the error is shown and the slot is cleared, so an
                // earlier cost is not paired with it.
                response?.totalCost?.let { totalCost = it } ?: run {
                    reserveSlotDetail = null
                    displayError(response?.message)
                }
            }
    }

    /**
     * Always goes to the network, skipping cacheSlotListMap, and the spinner is stopped by
     * slotsRefreshRunnable when the response arrives.
     */
    override fun onRefresh() {
        fragmentSlotBookingBinding?.refreshLayout?.visible()
        fragmentSlotBookingBinding?.refreshLayout?.isRefreshing = true

        checkSlotDetails()
    }

    /**
     * Function is used to handle UI visibility for api requests
     * @param shouldShow Boolean
     */
    private fun displayHidePriceCalculateLoader(shouldShow: Boolean) {
        // While pricing, a 60dp bottom margin on the scroll view leaves room for the price loader;
        // hiding it sets the margin back to 0dp.
        if (shouldShow) {
            fragmentSlotBookingBinding?.nestedScrollView?.setMargins(
                bottom = resources.getDimensionPixelSize(R.dimen.dimen_60dp)

            )
            fragmentSlotBookingBinding?.pbPriceCalculateLoader?.bringToFront()
            fragmentSlotBookingBinding?.pbPriceCalculateLoader?.visible()
        } else {
            fragmentSlotBookingBinding?.nestedScrollView?.setMargins(
                bottom = resources.getDimensionPixelSize(R.dimen.dimen_0dp)
            )
            fragmentSlotBookingBinding?.pbPriceCalculateLoader?.gone()
        }
    }
}
