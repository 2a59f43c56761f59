package com.garlero.riseliving.ui.base

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.skydoves.androidveil.VeilRecyclerFrameView

/**
 * A fragment that shows a paged list in the RecyclerView with id rvData (or the content list of the
 * VeilRecyclerFrameView with id veilRecyclerView), optionally inside the
 * SwipeRefreshLayout with id refreshLayout and beside the empty-list text with id tvNoResults.
 * The subclass supplies the layout manager, the adapter (initAdapter) and the page loading
 * (getListData); this base starts the first load, asks for the next page when the list is
 * scrolled to its end and reloads on a swipe.
 *
 * Paging: numberOfPages is the page to request next, starting at 1. The subclass advances it when
 * a page arrives and sets isLastPage when no further page exists; while isLoadMoreInProgress is
 * true no further page is requested.
 */
abstract class BaseFragmentWithScrollRecyclerView : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    var recyclerView: RecyclerView? = null
    var refreshLayout: SwipeRefreshLayout? = null
    private var tvNoResults: View? = null

    @get:JvmName("recyclerViewAdapterValue")
    @set:JvmName("recyclerViewAdapterValue")
    var recyclerViewAdapter: BaseListAdapter? = null

    @get:JvmName("numberOfPagesValue")
    @set:JvmName("numberOfPagesValue")
    var numberOfPages = 1

    @set:JvmName("isLastPageValue")
    var isLastPage = false

    /**
     * True while a next page is being fetched.
     */
    var loadingMoreData = false

    /**
     * True while the list is loaded again from its first page, false while a next page is fetched.
     */
    var isPageRefreshing = false

    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    abstract fun getDataListSize(): Int

    abstract fun getListData(page: Int)

    abstract fun isLoadMoreInProgress(): Boolean

    /**
     * Creates the adapter and assigns it to recyclerViewAdapter.
     */
    abstract fun initAdapter()

    /**
     * Adds the loader row at the end of the list before the next page is requested.
     */
    open fun addLoaderInList() {
    }

    /**
     * True to load again each time the view is created; otherwise the content is loaded only while
     * the list is empty.
     */
    open fun isContentLoadAlwaysNeeded(): Boolean = false

    // Callers use both the properties above and these get…()/set…() forms.
    fun getNumberOfPages() = numberOfPages

    fun setNumberOfPages(page: Int) {
        numberOfPages = page
    }

    fun getRecyclerViewAdapter() = recyclerViewAdapter

    fun setRecyclerViewAdapter(adapter: BaseListAdapter?) {
        recyclerViewAdapter = adapter
    }

    fun setLastPage(lastPage: Boolean) {
        isLastPage = lastPage
    }

    private val loadMoreListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy <= 0 || isLastPage || isLoadMoreInProgress()) return
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            if (manager.findLastVisibleItemPosition() >= getDataListSize() - 1) {
                recyclerView.post { loadNextPage() }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.rvData) ?: view.findViewById<VeilRecyclerFrameView>(R.id.veilRecyclerView)?.getRecyclerView()
        refreshLayout = view.findViewById(R.id.refreshLayout)
        tvNoResults = view.findViewById(R.id.tvNoResults)
        initAdapter()
        recyclerView?.layoutManager = getLayoutManager()
        recyclerView?.adapter = recyclerViewAdapter
        recyclerView?.addOnScrollListener(loadMoreListener)
        refreshLayout?.setOnRefreshListener(this)
        if (isContentLoadAlwaysNeeded() || getDataListSize() == 0) {
            onContentLoadStart()
        }
    }

    override fun onDestroyView() {
        recyclerView?.removeOnScrollListener(loadMoreListener)
        recyclerView?.adapter = null
        recyclerView = null
        refreshLayout = null
        tvNoResults = null
        super.onDestroyView()
    }

    /**
     * Loads the list again from its first page. Offline, the no-connection snackbar offers a retry.
     */
    override fun onContentLoadStart() {
        if (checkConnection()) {
            snackbar?.dismiss()
            resetPagination()
            isPageRefreshing = true
            requestPage(numberOfPages)
        } else {
            onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        loadingMoreData = false
        cancelSwipeRefresh()
    }

    /**
     * A swipe on the list reloads it.
     */
    override fun onRefresh() {
        onContentLoadStart()
    }

    fun resetPagination() {
        numberOfPages = 1
        isLastPage = false
    }

    fun cancelSwipeRefresh() {
        refreshLayout?.isRefreshing = false
    }

    /**
     * Attaches the adapter again, so every row is bound anew.
     */
    fun resetRecyclerViewAdapter() {
        recyclerView?.adapter = recyclerViewAdapter
    }

    fun hideAllViewAndShowRecyclerView() {
        tvNoResults?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    /**
     * Shows the no-results text in place of the list; a swipe still reloads.
     */
    fun showNoDataFoundMessageWithSwipeToRefresh() {
        recyclerView?.visibility = View.GONE
        tvNoResults?.visibility = View.VISIBLE
        refreshLayout?.isEnabled = true
        cancelSwipeRefresh()
    }

    /**
     * Scrolls back to the top when the tab of this list is tapped again.
     */
    fun onTabReselected() {
        recyclerView?.scrollToPosition(0)
    }

    private fun loadNextPage() {
        if (isLastPage || isLoadMoreInProgress()) return
        loadingMoreData = true
        isPageRefreshing = false
        val sizeBefore = getDataListSize()
        addLoaderInList()
        if (getDataListSize() > sizeBefore) recyclerViewAdapter?.notifyItemInserted(sizeBefore)
        requestPage(numberOfPages)
    }

    private fun requestPage(page: Int) {
        recyclerViewAdapter?.page = page
        getListData(page)
    }
}
