/*
 * Requests the next page of activities when the endless-scroll base asks for more rows, reusing
 * the activity's current page counter and search criteria.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class InitAdapterScrollListener(layoutManager: WrapContentLinearLayoutManager, private val activity: ActivitiesListActivity)
    : EndlessRecyclerViewScrollListener(layoutManager) {

    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        // Requests only when page is at most the activity's counter, and always sends the counter,
        // not page.
        if (page <= activity.numberOfPages) {
            activity.binding.refreshLayout.isRefreshing = true
            activity.mPresenter?.getList(
                activity.searchFragment.isWasShowed,
                activity.serviceCategoryId, activity.numberOfPages,
                activity.getSearchDate(), activity.compositeDisposable)
        }
    }
}
