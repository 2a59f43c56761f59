package com.garlero.riseliving.ui.resident.rent.ledgers

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.FragmentSearchCriteriaLedgersBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import java.util.Calendar
import java.util.Locale

/**
 * The date-range search of the payment history and ledger lists. The picked days stay on the
 * fragment between openings; the list reads them when the listener's onClickSearch runs.
 */
class SearchCriteriaLedgersFragment : BaseDialogFragment() {

    interface SearchFragmentListener {
        fun onClickReset()
        fun onClickSearch()
        fun onClearAll()
    }

    var listener: SearchFragmentListener? = null
    private var binding: FragmentSearchCriteriaLedgersBinding? = null

    /** The picked days, as "yyyy-MM-dd"; empty while none is picked. */
    @get:JvmName("startDay")
    var startDate: String = ""
        private set

    @get:JvmName("endDay")
    var endDate: String = ""
        private set

    /** The start of the picked start day in the property's time zone, as the server writes times. */
    fun getStartDate(): String = TimeUtilsPropertyTimeZone.getStartTimeOfDate(startDate, dataManager.propertyTimezone)

    /** The end of the picked end day in the property's time zone. */
    fun getEndDate(): String = TimeUtilsPropertyTimeZone.getEndTimeOfDate(endDate, dataManager.propertyTimezone)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSearchCriteriaLedgersBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.tvStartDate.text = startDate
        binding.tvEndDate.text = endDate
        binding.tvStartDate.setOnClickListener {
            pickDay(startDate) { day ->
                startDate = day
                binding.tvStartDate.text = day
            }
        }
        binding.tvEndDate.setOnClickListener {
            pickDay(endDate) { day ->
                endDate = day
                binding.tvEndDate.text = day
            }
        }
        binding.btnReset.setOnClickListener {
            clearDates()
            listener?.onClickReset()
        }
        binding.tvClearAll.setOnClickListener {
            clearDates()
            listener?.onClearAll()
        }
        // A search needs both days, the end not before the start.
        binding.btnSearch.setOnClickListener {
            if (startDate.isNotEmpty() && endDate.isNotEmpty() && endDate >= startDate) {
                listener?.onClickSearch()
                dismiss()
            }
        }
        binding.ivClose.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun clearDates() {
        startDate = ""
        endDate = ""
        binding?.tvStartDate?.text = ""
        binding?.tvEndDate?.text = ""
    }

    /** Opens a date picker on the given day (today when empty) and hands back the picked day. */
    private fun pickDay(current: String, onPicked: (String) -> Unit) {
        val context = context ?: return
        val calendar = Calendar.getInstance()
        val parts = current.split("-").mapNotNull { it.toIntOrNull() }
        if (parts.size == 3) calendar.set(parts[0], parts[1] - 1, parts[2])
        DatePickerDialog(context, { _, year, month, dayOfMonth ->
            onPicked(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
