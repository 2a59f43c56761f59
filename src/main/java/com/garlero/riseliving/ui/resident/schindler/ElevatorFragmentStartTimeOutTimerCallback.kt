/*
 * Dispatches one-argument callbacks to several fragments, where classId picks both the fragment
 * type and the expected argument type. These are a timer state string for ElevatorFragment, a
 * string for NewsFeedListFragment, an EventItem for EventListFragment and a CharSequence for
 * SearchCriteriaFragment. A mismatch throws ClassCastException.
 */
package com.garlero.riseliving.ui.resident.schindler

import androidx.fragment.app.Fragment
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.view.EventListFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment

class ElevatorFragmentStartTimeOutTimerCallback(
    private val fragment: Fragment,
    private val classId: Int
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (classId) {
            0 -> {
                val state = it as String
                val elevatorFragment = fragment as ElevatorFragment
                // The timer view is cleaned up and hidden for every state, and only TIMER_FINISHED
                // also opens the time-out sheet.
                elevatorFragment.fragmentCallElevatorBinding?.pbTimer?.clearOnFinish()
                elevatorFragment.fragmentCallElevatorBinding?.pbTimer?.gone()
                if (state == "TIMER_FINISHED") {
                    elevatorFragment.timeOutBottomSheet.show(elevatorFragment.childFragmentManager, "timeOutBottomSheet")
                }
            }
            1 -> {
                val value = it as String
                (fragment as NewsFeedListFragment).updateNewsFeedList(value, true, null)
            }
            2 -> {
                val item = it as EventItem
                (fragment as EventListFragment).checkCacheUpdatedEvent(item)
            }
            else -> {
                // Any classId other than 0, 1 or 2 is treated as the work-order id case.
                val sequence = it as CharSequence
                (fragment as SearchCriteriaFragment).setYardiWorkOrderId(sequence.toString())
            }
        }
    }
}
