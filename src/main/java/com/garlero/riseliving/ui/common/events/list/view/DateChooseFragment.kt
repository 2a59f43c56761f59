/*
 * Shows a calendar for picking a date range to filter events. When submit is pressed, it hands the
 * chosen start and end strings to a DateSelectListener and navigates back.
 * CalendarMultiDayController owns the selection and reports each valid or invalid pick. The
 * fragment mirrors those reports into startDate, endDate and the submit button's enabled state.
 */
package com.garlero.riseliving.ui.common.events.list.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.ChooseDateFragmentBinding
import com.garlero.riseliving.setButtonClickableState
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.listener.DateSelectListener
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.CalendarMultiDayController

class DateChooseFragment : BaseFragment() {

    private lateinit var binding : ChooseDateFragmentBinding
    lateinit var calendarMultiDayController: CalendarMultiDayController
    /**
     * Nullable; when unset, submit still closes the screen but reports nothing.
     */
    var listener: DateSelectListener? = null
    /**
     * Both strings stay empty until the calendar reports a valid range, and submit stays disabled
     * until then.
     */
    var startDate : String = ""
    var endDate : String = ""

    companion object{
        const val TAG = "DateChooseFragment"
        fun newInstance(args: Bundle): DateChooseFragment {
            val fragment = DateChooseFragment()
            fragment.arguments = args
            return fragment
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChooseDateFragmentBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Logs a different screen-view name for resident users and for staff users.
        if (dataManager.isResident) {
            this.sendFirebaseAnalyticsScreenView(analyticsNames.residentEventDateFilter)
        } else {
            this.sendFirebaseAnalyticsScreenView(analyticsNames.staffEventDateFilter)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ivBack.setOnClickListener {
            activity?.onBackPressed()
        }

        // Starts disabled so nothing can be submitted before a range is chosen.
        binding.btnSubmitDate.setButtonClickableState(false)
        binding.btnSubmitDate.setOnClickListener {
            listener?.onDateSelected(startDate, endDate)
            activity?.onBackPressed()
        }


        // Stores the picked range and enables the submit button
        calendarMultiDayController = CalendarMultiDayController(binding.mcvDateCalendar, view.context, null, object : CalendarMultiDayController.Listener {
            override fun onDateSelected() {
            // The callback body runs only on a later user selection, so the controller it reads
            // has already been assigned.
            startDate = calendarMultiDayController.dateFrom
            endDate = calendarMultiDayController.dateTo
            binding.btnSubmitDate.setButtonClickableState(true)
            }
            // An invalid pick disables submit again but keeps the last valid startDate and endDate
            // in place.
            override fun onInvalidDateSelected() = binding.btnSubmitDate.setButtonClickableState(false)
        }, false)
        calendarMultiDayController.initCalendar(view.context, "PACKAGE")
        calendarMultiDayController.setEventDatesDecorator()

    }

    fun setDateSelectListener(listener: DateSelectListener){
        this.listener = listener
    }
}
