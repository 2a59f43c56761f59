/*
 * Handles search-dialog events for VisitorsListActivity by working directly on the activity's
 * public fields. A search repeats the activity's reset-and-reload of page 0 with the current
 * filters, but skips the connection check.
 */
package com.garlero.riseliving.ui.staff.visitorsList

import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment

class VisitorsSearchListener(val activity: VisitorsListActivity) : SearchCriteriaFragment.SearchFragmentListener {

    override fun onViewCreated() {

    }

    override fun onClickSearch() {
        activity.scrollListener?.clearPage()
        activity.numberOfPages = 0
        activity.list.clear()
        activity.adapter?.notifyDataSetChanged()
        activity.binding.refreshLayout.isRefreshing = true
        activity.mPresenter?.getList(
            activity.searchFragment.isWasShowed, "5629c38a3949c780667d5c59",
            activity.numberOfPages, activity.searchDate, activity.compositeDisposable
        )
    }

    override fun onClickAssignedTo() {

    }

    /**
     * Recreates the fragment if the activity's reference is null, and attaches a fresh
     * CreatedByListener before each show.
     */
    override fun onClickCreatedBy() {
        if (activity.createdByFragment == null) {
            activity.createdByFragment = CreatedByFragment()
        }
        activity.createdByFragment?.listener = CreatedByListener(activity)
        activity.createdByFragment?.show(activity.supportFragmentManager, "search_criteria_search")
    }

    override fun oClicknReset() {

    }

    override fun onClearAll() {
        activity.createdByFragment?.clearList()
    }
}
