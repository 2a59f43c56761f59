/*
 * Handles list item taps for two screens, with classId choosing the target type. Id 0 toggles the
 * tapped weekday's state in NewEventActivity, and any other id records the tapped problem type in
 * SearchCriteriaWorkOrdersFragment.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.view.View
import android.widget.AdapterView
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.SearchCriteriaWorkOrdersFragment

class NewEventItemClickListener(
    private val target: Any,
    private val classId: Int,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
        when(classId) {
            0 -> {
                target as NewEventActivity
                // The bounds check ignores taps outside the list, such as position 7 in a
                // seven-day list.
                if (position >= 0 && position < target.dayListWeek.size) {
                    target.dayListWeek[position].state = !target.dayListWeek[position].state
                    target.weekDaysAdapter?.notifyDataSetChanged()
                }
            }
            else -> {
                //SearchCriteriaWorkOrdersFragment
                target as SearchCriteriaWorkOrdersFragment
                if (position >= 0 && position < target.problemList.size) {
                    val problemsType = target.problemList[position]
                    // A null entry clears selectedWOProblemItem instead of keeping the previous
                    // choice.
                    problemsType?.let {
                        target.selectedWOProblemItem = problemsType
                    } ?: run { (target as SearchCriteriaWorkOrdersFragment).selectedWOProblemItem = null }
                }
            }
        }
    }
}
