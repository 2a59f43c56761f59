/*
 * Binds each VisitInfo to a read-only row. fetchPassType runs first, then the row gets the label
 * "visit N" with N counted from 1, the pass type, dates, days and times. Each of those text lines
 * is hidden when its text is empty. schedulingType, and for days also option, decide which fields
 * are used.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemVisitPassBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.fetchPassType
import com.garlero.riseliving.visible

/**
 * The visits of a guest's pass, read only: pass type, dates (or the day) and times of each.
 */
class VisitPassRVAdapter(private val visitList: List<VisitInfo>) : RecyclerView.Adapter<VisitPassRVAdapter.VisitPassViewHolder>() {

    override fun getItemCount(): Int = visitList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VisitPassViewHolder =
        VisitPassViewHolder(ItemVisitPassBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VisitPassViewHolder, position: Int) {
        holder.bind(visitList[position], position)
    }

    class VisitPassViewHolder(private val binding: ItemVisitPassBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(visitInfo: VisitInfo, position: Int) {
            val context = binding.root.context
            // Runs before passType is read on the lines below.
            visitInfo.fetchPassType(context)
            binding.tvVisitLabel.text = context.getString(R.string.visitor_visit) + " " + (position + 1)
            binding.tvPassType.text = visitInfo.passType
            // Example: schedulingType 2 with both dates gives "start - end", and with only one
            // date gives that date alone. Type 4 uses specificDate, else startDate, else empty.
            // Any other type hides the line.
            val dates = when (visitInfo.schedulingType) {
                2 -> listOfNotNull(visitInfo.startDate, visitInfo.endDate).joinToString(" - ")
                4 -> visitInfo.specificDate ?: visitInfo.startDate.orEmpty()
                else -> ""
            }
            if (dates.isEmpty()) binding.tvDates.gone() else binding.tvDates.visible()
            // The text is set even when the line is hidden, so a recycled row never keeps the
            // previous visit's value.
            binding.tvDates.text = dates
            // Days appear only for schedulingType 2. Option 2 joins days with ", ", option 3 shows
            // dayOfMonth, and any other option hides the line.
            val days = if (visitInfo.option == 2 && visitInfo.schedulingType == 2) visitInfo.days?.joinToString(", ").orEmpty()
                else if (visitInfo.option == 3 && visitInfo.schedulingType == 2) visitInfo.dayOfMonth.orEmpty() else ""
            if (days.isEmpty()) binding.tvDays.gone() else binding.tvDays.visible()
            binding.tvDays.text = days
            val times = listOfNotNull(visitInfo.startTime, visitInfo.endTime).joinToString(" - ")
            // Times are hidden for schedulingType 3 even when startTime or endTime is present. For
            // other types, a single time shows alone without the dash.
            if (visitInfo.schedulingType == 3 || times.isEmpty()) binding.tvTimes.gone() else binding.tvTimes.visible()
            binding.tvTimes.text = times
        }
    }
}
