/*
 * Pages notifications through the base class's scroll paging. getListData asks the view model for
 * a page and observes the result, and the observer replaces or extends notificationsList, which
 * the adapter reads directly. A single loadingItem row marks a page in flight, and every response
 * removes it first. isServerDataLoaded stays false until the first successful response, and both
 * the empty message and the loading row wait on it.
 */
package com.garlero.riseliving.ui.resident.notifications.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.FragmentNotificationsBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsItem
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import com.garlero.riseliving.ui.resident.notifications.viewmodel.NotificationsViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * The resident's notifications, newest first, a page of PAGE_SIZE at a time; opening the list
 * marks them read. The "service_id" argument narrows it to one service category.
 */
class NotificationsFragment : BaseFragmentWithScrollRecyclerView() {

    private val notificationsViewModel: NotificationsViewModel by viewModels()
    private val notificationsList = ArrayList<NotificationsItem>()
    /**
     * One shared row; addLoaderInList adds it only when no loading row is present, so the list
     * holds at most one.
     */
    private val loadingItem = NotificationsItem().apply { showLoading = true }
    private var binding: FragmentNotificationsBinding? = null
    private var isServerDataLoaded = false

    private val notificationsObserver = Observer<NotificationsRecentResponse> { response ->
        notificationsList.removeAll { it.showLoading }
        onContentLoadEnd()
        if (!response.errorMessage.isNullOrEmpty()) {
            displayError(response.errorMessage)
        } else {
            val results = response.results.orEmpty()
            // When numberOfPages is 1, the response is taken as the first page: paging restarts
            // and the old rows are dropped instead of appended to.
            if (numberOfPages == 1) {
                resetPagination()
                notificationsList.clear()
            }
            isServerDataLoaded = true
            // A short page ends paging. For example, 7 rows (or 0) against PAGE_SIZE 20 set
            // isLastPage, while a full 20 leaves it open.
            if (results.size < PAGE_SIZE) isLastPage = true
            notificationsList.addAll(results)
            numberOfPages += 1
        }
        recyclerViewAdapter?.notifyDataSetChanged()
        // The empty message needs a first successful response, so neither a pending load nor an
        // early error shows it.
        binding?.tvNoResults?.setVisible(isServerDataLoaded && notificationsList.isEmpty())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = WrapContentLinearLayoutManager(context)

    override fun getDataListSize(): Int = notificationsList.size

    override fun isContentLoadAlwaysNeeded(): Boolean = true

    /**
     * This is true until the first page has arrived, so addLoaderInList adds no row before then.
     */
    override fun isLoadMoreInProgress(): Boolean = notificationsList.any { it.showLoading } || !isServerDataLoaded

    override fun addLoaderInList() {
        if (!isLoadMoreInProgress()) notificationsList.add(loadingItem)
    }

    override fun initAdapter() {
        context?.let {
            // The list only shows the notifications; a tap opens nothing.
            setRecyclerViewAdapter(NotificationsAdapter(it, notificationsList, object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {}
            }))
        }
    }

    override fun getListData(page: Int) {
        // A missing service_id argument passes null, and the same observer handles every page.
        notificationsViewModel.getNotificationsList(page, arguments?.getString("service_id"))
            .observe(viewLifecycleOwner, notificationsObserver)
    }

    companion object {
        const val PAGE_SIZE = 20

        fun newInstance(args: Bundle? = null) = NotificationsFragment().apply { arguments = args }
    }
}
