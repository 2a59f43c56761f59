/*
 * Renders a list of scheduled visits, one collapsible card per VisitInfo, and turns taps on a
 * card's fields into VisitState events sent to GuestDetailScheduleViewModel.onEvent. The list is
 * held by reference, so the items the adapter changes (expanded, visitLabel, dayOfMonth) are the
 * same objects the caller holds. Each bind sets the row label, hands the item to the data binding,
 * works out which sections to show from expanded, schedulingType and option, and then attaches
 * click listeners. Expand and collapse flip the flag and rebind every row, which is how the new
 * visibility appears.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ViewVisitBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.fetchPassType
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers.MonthlyPickerController
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers.WeeklyPickerController

import java.util.ArrayList
import java.util.Calendar

/**
 * Shares visitList with its creator, so rows follow that list's order and size, and changes made
 * elsewhere show only after a notify call.
 */
class VisitInfoRVAdapter(
    private val visitList: ArrayList<VisitInfo>,
    private val viewModel: GuestDetailScheduleViewModel
) : RecyclerView.Adapter<VisitInfoRVAdapter.VisitInfoViewHolder>(){
    override fun getItemCount(): Int = visitList.size

    override fun onBindViewHolder(holder: VisitInfoViewHolder, position: Int) {
        val visitInfo = visitList[position]
        holder.bind(visitInfo, position)
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VisitInfoViewHolder {
        return VisitInfoViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.view_visit,
                parent,
                false
            )
        )
    }

    /**
     * Inner, so bind and the listeners can reach the adapter's visitList, viewModel and
     * notifyDataSetChanged.
     */
    inner class VisitInfoViewHolder(val binding: ViewVisitBinding) : RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("NotifyDataSetChanged")
        fun bind(visitInfo: VisitInfo, position: Int) {
            visitInfo.fetchPassType(binding.root.context)
            // The number comes from the current position, not from stored data: the row at
            // position 2 reads as the visitor_visit string followed by " 3", and rows are
            // renumbered each time they are rebound.
            visitInfo?.visitLabel = binding.root.context.resources.getString(R.string.visitor_visit) + " " + (position + 1)
            binding.visit = visitInfo
            // Visibility is set before the listeners, and both run on every bind, so listeners
            // left on a recycled view from its previous item are replaced.
            showViews(visitInfo)
            setOnClickListeners(position, visitInfo)

        }

        @SuppressLint("NotifyDataSetChanged")
        fun setOnClickListeners(position: Int, visitInfo: VisitInfo) {
            binding.apply {
                ivExpandIcon.setOnClickListener {
                    // Reads the flag from the list entry at the captured position and writes the
                    // inverse to this row's item. Both icons run the same toggle, and showViews
                    // keeps only one of them visible.
                    visitInfo.expanded = ! visitList[position].expanded!!

                    // Rebinds every row, so showViews runs again and the icons and sections match
                    // the new flag.
                    notifyDataSetChanged()
                }
                ivCollapseIcon.setOnClickListener {
                    visitInfo.expanded = ! visitList[position].expanded!!

                    notifyDataSetChanged()
                }

                tvPassType.setOnClickListener {
                    // Each event wraps this row's VisitInfo, and the view model decides what
                    // happens next.
                    viewModel.onEvent(VisitState.PassType(visitInfo))
                }

                tvStartTime.setOnClickListener {
                    viewModel.onEvent(VisitState.StartTime(visitInfo))
                }

                tvEndTime.setOnClickListener {
                    viewModel.onEvent(VisitState.EndTime(visitInfo))
                }

                tvStartDate.setOnClickListener {
                    viewModel.onEvent(VisitState.StartDate(visitInfo))
                }

                tvEndDate.setOnClickListener {
                    viewModel.onEvent(VisitState.EndDate(visitInfo))
                }

                tvSelectDate.setOnClickListener {
                    viewModel.onEvent(VisitState.SpecificDate(visitInfo))
                }

                tvDeleteVisit.setOnClickListener {
                    viewModel.onEvent(VisitState.DeleteVisit(visitInfo))
                }
            }
        }

        fun showViews(info: VisitInfo) {
            // The index comes from indexOf, which matches by equals and returns the first hit,
            // rather than from the bound position.
            val adapterPosition = this@VisitInfoRVAdapter.visitList.indexOf(info)
            binding.run {
                // The first visit has no delete action.
                if (adapterPosition == 0) tvDeleteVisit.gone() else tvDeleteVisit.visible()
                // With a single visit the header is hidden, including the expand and collapse
                // icons.
                if (this@VisitInfoRVAdapter.visitList.size == 1) clVisitHeader.gone() else clVisitHeader.visible()
                // A null expanded counts as collapsed and goes to the else branch.
                if (info.expanded == true) {
                    ivCollapseIcon.visibility = View.VISIBLE
                    ivExpandIcon.visibility = View.GONE
                    clPassType.visible()

                    // schedulingType 1 shows times only. Type 2 shows times and dates plus a day
                    // picker chosen by option. Type 4 shows a specific date with times, and type 3
                    // hides all four sections. Any other value leaves the sections unchanged.
                    when (info.schedulingType) {
                        1 -> {
                            clStartAndEndTime.visible()
                            clStartAndEndDate.gone()
                            clSelectDate.gone()
                            clSelector.gone()
                        }
                        2 -> {
                            // Option 1 is a plain date range, option 2 adds the weekly day grid,
                            // and option 3 adds the monthly calendar.
                            when (info.option) {
                                1 -> {
                                    clStartAndEndTime.visible()
                                    clStartAndEndDate.visible()
                                    clSelectDate.gone()
                                    clSelector.gone()
                                }
                                2 -> {
                                    clStartAndEndTime.visible()
                                    clStartAndEndDate.visible()
                                    clSelectDate.gone()
                                    clSelector.visible()
                                    daySelectorWeekly.visible()

                                    if (info.option == 2){
                                        // A new controller is made on every bind. The grid is set
                                        // up for this item, and then the stored days are applied,
                                        // or cleared if days is null.
                                        val picker = WeeklyPickerController(binding.root.context)
                                        if (info.expanded == true){
                                            picker.initWeekly(daySelectorWeekly, info)
                                            info.days?.let {
                                                picker.setDayInWeek(it)
                                            } ?: picker.clearDaysInWeek()

                                            daySelector.gone()
                                        } else {
                                            picker.clearGridView(daySelectorWeekly)
                                        }
                                    }
                                }
                                3 -> {
                                    clStartAndEndTime.visible()
                                    clStartAndEndDate.visible()
                                    clSelectDate.gone()
                                    clSelector.visible()
                                    daySelector.visible()
                                    daySelectorWeekly.gone()

                                    if (info.option == 3){
                                        val picker = MonthlyPickerController(binding.root.context)
                                        if (info.expanded == true){
                                            picker.initCalendar(daySelector, info)
                                            // A missing day defaults to today's day of the month
                                            // and is written back to the item, so on the 15th it
                                            // becomes "15" and stays that way on later binds.
                                            info.dayOfMonth = info.dayOfMonth ?: Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()
                                            // An empty string clears the calendar selection
                                            // instead of selecting a day.
                                            if (info.dayOfMonth?.isNotEmpty() == true) {
                                                info.dayOfMonth?.toInt()?.let { picker.setDayInMonth(it) }
                                            }
                                            else {
                                                picker.clearDay()
                                            }

                                        } else {
                                            picker.clearGridView(daySelector)
                                        }
                                    }
                                }
                            }
                        }
                        4 -> {
                            clSelectDate.visible()
                            clStartAndEndTime.visible()
                            clStartAndEndDate.gone()
                            clSelector.gone()
                        }
                        3 -> {
                            clSelectDate.gone()
                            clStartAndEndTime.gone()
                            clStartAndEndDate.gone()
                            clSelector.gone()
                        }
                    }
                } else {
                    // A collapsed card shows only its header, and every section, including pass
                    // type, is hidden.
                    ivCollapseIcon.visibility = View.GONE
                    ivExpandIcon.visibility = View.VISIBLE
                    clPassType.gone()
                    clStartAndEndTime.gone()
                    clStartAndEndDate.gone()
                    clSelectDate.gone()
                    clSelector.gone()
                }
            }
        }
    }
}
