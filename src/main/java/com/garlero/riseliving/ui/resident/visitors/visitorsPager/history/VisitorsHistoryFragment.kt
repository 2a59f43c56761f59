/*
 * Shows a resident's visitor history as a paged list with pull-to-refresh, acting as the view half
 * of a presenter pair. The fragment creates and attaches VisitorsHistoryPresenterImpl before its
 * layout is inflated. It wires refresh, end-of-list scrolling and item taps to presenter calls,
 * then signals viewIsReady. The HistoryView overrides are how the presenter reaches back into the
 * UI: shimmer, empty state, spinner, adapter creation and redraws. On view destruction the
 * presenter is detached and dropped, so later callbacks through the null-safe reference do
 * nothing.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager.history

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentVisitorsHistoryBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.ui.base.BaseFragmentNew
import com.garlero.riseliving.ui.resident.visitors.visitorsNotifications.VisitorsAdapter
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerContract
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class VisitorsHistoryFragment : BaseFragmentNew(), SwipeRefreshLayout.OnRefreshListener, VisitorsPagerContract.HistoryView {

    private var binding: FragmentVisitorsHistoryBinding? = null
    /**
     * Null until onViewCreated, so clearPage before then has no effect.
     */
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    private var presenter: VisitorsHistoryPresenterImpl? = null
    private var visitorsAdapter: VisitorsAdapter? = null

    override fun onContentLoadStart() {

    }

    /**
     * Reports 0 while no adapter exists, i.e. before the first initAdapter call.
     */
    override fun getAdapterItemsSize(): Int = visitorsAdapter?.itemCount ?: 0

    override fun showShimmer() {
        binding?.shimmerViewContainer?.let {
            visible(it)
        }
    }

    override fun hideShimmer() {
        binding?.shimmerViewContainer?.let {
            gone(it)
        }
    }

    override fun showNoResults() {
        binding?.tvNoResults?.let { visible(it) }
    }

    override fun hideNoResults() {
        binding?.tvNoResults?.let { gone(it) }
    }

    override fun setRefreshLayout(isRefreshing: Boolean) {
        binding?.visitsRefreshLayout?.isRefreshing = isRefreshing
    }

    /**
     * Redraws every row, because the view gets no hint of which items changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun updateAdapter() {
        visitorsAdapter?.notifyDataSetChanged()
    }

    /**
     * Resets the scroll listener's paging state so that later loads count pages from the start
     * again.
     */
    override fun clearPage() {
        scrollListener?.clearPage()
    }

    /**
     * Each call builds a fresh adapter and replaces whatever the list showed before.
     */
    override fun initAdapter(items: List<NotificationsResidentItem>) {
        visitorsAdapter = VisitorsAdapter(items)
        binding?.rvData?.adapter = visitorsAdapter
        binding?.rvData?.isNestedScrollingEnabled = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Runs before inflation so the presenter and its dbHelper exist before any view callback
        // can reach it.
        init()
        binding = FragmentVisitorsHistoryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { context ->
            binding?.visitsRefreshLayout?.setColorSchemeColors(
                ContextCompat.getColor(context, R.color.colorAccent)
            )
        }
        binding?.visitsRefreshLayout?.setOnRefreshListener(this)

        val linearLayoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding?.rvData?.layoutManager = linearLayoutManager

        // Loads the next page when the list is scrolled to its end
        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                presenter?.onLoadMore(page)
            }
        }
        // The cast only strips nullability, since the property was just assigned.
        binding?.rvData?.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
        RvItemClickSupport.addTo(binding?.rvData).setOnItemClickListener { _, position, _ ->
            presenter?.onVisitorClick(position)
        }

        // Called last so the layout manager, scroll listener and click handling are all in place
        // before the presenter starts filling the list.
        presenter?.viewIsReady()
    }

    override fun onDestroyView() {
        // Detaching before clearing the reference lets the presenter release this view.
        presenter?.detachView()
        presenter = null
        super.onDestroyView()
    }

    fun init() {
        presenter = VisitorsHistoryPresenterImpl(dbHelper)
        presenter?.attachView(this)
    }

    override fun onRefresh() {
        presenter?.onRefresh()
    }

    companion object {
        @JvmStatic
        fun newInstance() = VisitorsHistoryFragment()
    }

}
