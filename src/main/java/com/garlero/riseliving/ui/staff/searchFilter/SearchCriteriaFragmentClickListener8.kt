/*
 * Dispatches clicks for several unrelated screens by classId, casting receiver, typed only as Any,
 * to the class each branch needs. Branch 0 copies the "select all" switch onto every item and
 * refreshes the list, and the last branch opens a fresh add-guest picker wired back to the hosting
 * activity.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.view.View
import com.garlero.riseliving.ui.common.events.list.view.DateChooseFragment
import com.garlero.riseliving.ui.resident.automation.vingcard.view.VingCardViewHolder
import com.garlero.riseliving.ui.resident.visitors.guestList.AddGuestFragment
import com.garlero.riseliving.ui.staff.addActivity.PickerTypeActivityFragment
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorsPreauthorizedAddGuestListener
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorsPreauthorizedListActivity

/** Click handler shared by several screens; [classId] selects which handler runs on [receiver]. */
class SearchCriteriaFragmentClickListener8(
    val receiver: Any,
    val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                val fragment = receiver as SearchCriteriaFragment
                // Every item follows the state of the "select all" switch.
                for (item in fragment.checkBoxList) {
                    var checked = false
                    // The switch is read again for each item, and a missing binding counts as
                    // unchecked, so every item is cleared.
                    val switchCompat = fragment.fragmentSearchCriteriaBinding?.sbSwitchAll
                    if (switchCompat != null && switchCompat.isChecked) {
                        checked = true
                    }
                    item.setChecked(checked)
                }
                // A full refresh is used because every row may have changed; it still runs when
                // the list is empty.
                fragment.adapter?.notifyDataSetChanged()
            }
            1 -> {
                (receiver as DateChooseFragment).activity?.onBackPressed()
            }
            2 -> {
                val holder = receiver as VingCardViewHolder
                // The click is ignored unless a mobile key is present.
                if (holder.mobileAccessKey?.mobileKey != null) {
                    holder.mkaViewModel.onMkaKeyClick()
                }
            }
            3 -> {
                (receiver as PickerTypeActivityFragment).dismiss()
            }
            else -> {
                val it = receiver as VisitorsPreauthorizedListActivity
                // Each click builds a new picker and attaches its listener, holding both the
                // picker and the activity, before showing it under the tag "add_guest_picker".
                val addGuestFragment = AddGuestFragment()
                addGuestFragment.setListener(VisitorsPreauthorizedAddGuestListener(addGuestFragment, it))
                addGuestFragment.show(it.supportFragmentManager, "add_guest_picker")
            }
        }
    }
}
