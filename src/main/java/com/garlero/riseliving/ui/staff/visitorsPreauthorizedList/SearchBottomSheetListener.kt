/*
 * Wires the search sheet's buttons to the list screen: clearing empties the name and unit fields
 * and the date filter, and searching resets the list, takes the chosen date and refetches.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedList

class SearchBottomSheetListener(
    private val activity: VisitorsPreauthorizedListActivity
) : VisitorPreauthorizedSearchFragment.SearchFragmentListener {
    override fun onClearAll() {
        activity.fragment.binding?.etGuestName?.setText("")
        activity.fragment.unitId = ""
        activity.fragment.binding?.etUnitNumber?.setText("")
        activity.mSelectedDate = ""
    }

    override fun onClickSearch() {
        activity.clearList()
        activity.mSelectedDate = activity.fragment.selectedDate
        activity.getList()
    }
}
