/*
 * Groups the MVP interfaces for the two pager pages. Each view interface lists the UI operations
 * its presenter may call, and each presenter interface lists the events its fragment passes on.
 * The guest list supports refresh, scroll-driven loading, search, adding a guest and calling a
 * phone number. The history page loads by page number and opens a visitor by list position.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager

import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.ui.base.mvp.BaseContract

interface VisitorsPagerContract {

    interface GuestListView: BaseContract.FragmentView {
        fun hideNoResults()
        fun hideReachableText()
        fun hideList()
        fun hideShimmer()
        fun setRefreshLayout(isRefresh: Boolean)
        fun initAdapter(list: List<Guest>)
        fun refreshAdapter()
        fun showReachableText()
        fun showList()
        fun showNoResults()
        fun showShimmer()
        fun setReachableText(text: String)
        /**
         * Lets the presenter read how many items the list currently holds without access to the
         * adapter.
         */
        fun getAdapterItemsSize(): Int
        fun updateInsertedItemInPosition(position: Int)
        fun showDeniedPermissionDialog(permissionFor: String)
    }

    interface GuestListPresenter: BaseContract.MvpPresenter<GuestListView> {
        fun onRefresh()
        fun onResumeView()
        /**
         * Receives the three counts the fragment reads from its list's scroll state.
         */
        fun onListScroll(
            visibleItemCount: Int,
            totalItemCount: Int,
            pastVisibleItems: Int
        )
        /**
         * The default of true applies at call sites that omit the argument; implementations
         * inherit it and cannot declare a different default.
         */
        fun onSearch(searchString: String, isNeedToResetList: Boolean = true)
        fun onClickAddGuest()
        fun onGuestClick(position: Int)
        fun onClickPhone(phone: String)
    }

    interface HistoryView: BaseContract.FragmentView {
        fun hideNoResults()
        fun hideShimmer()
        fun setRefreshLayout(isRefresh: Boolean)
        fun clearPage()
        fun initAdapter(list: List<NotificationsResidentItem>)
        fun getAdapterItemsSize(): Int
        fun showNoResults()
        fun showShimmer()
        fun updateAdapter()
    }

    interface HistoryPresenter: BaseContract.MvpPresenter<HistoryView> {
        fun onRefresh()
        /**
         * Takes a page number instead of scroll counts, unlike the guest list presenter.
         */
        fun onLoadMore(page: Int)
        fun onVisitorClick(position: Int)
    }
}
