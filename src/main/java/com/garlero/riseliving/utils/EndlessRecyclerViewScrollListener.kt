package com.garlero.riseliving.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page of a paged list when it is scrolled near its end. The lists override one
 * of the two onLoadMore forms; the page counter starts again after [clearPage] (a reload).
 */
abstract class EndlessRecyclerViewScrollListener(private val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    private val visibleThreshold = 5
    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = true

    open fun onLoadMore(page: Int, totalItemsCount: Int) {}

    open fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
        onLoadMore(page, totalItemsCount)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // The list was emptied (a reload): start counting again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) loading = true
        }
        // The page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, recyclerView)
            loading = true
        }
    }

    /** Starts the page count again, for a list that is loaded anew. */
    fun clearPage() {
        currentPage = 0
        previousTotalItemCount = 0
        loading = true
    }
}
