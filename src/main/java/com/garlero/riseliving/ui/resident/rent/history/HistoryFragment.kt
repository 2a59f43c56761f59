/*
 * Shows the resident's transaction history as a paged list with pull-to-refresh, a row of date
 * filter chips and a search dialog for a date range. onViewCreated wires the adapters and filters,
 * then calls onContentLoadStart, which clears the list, resets the page counter and calls getList.
 * getList observes the view model's result for the current page and date range, appends the items
 * and advances the page. Scrolling to the bottom requests the next page when no request is
 * pending. A search resets the page and list before loading again.
 */
package com.garlero.riseliving.ui.resident.rent.history

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import listeners.DateFilterClickListener
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentHistoryBinding
import com.garlero.riseliving.models.resident.payments.TransactionHistoryItem
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.resident.rent.ledgers.SearchCriteriaLedgersFragment
import com.garlero.riseliving.ui.resident.rent.viewModel.PaymentLedgerTransactionViewModel
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class HistoryFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: FragmentHistoryBinding
    /**
     * Obtained with the activity as owner, so it is shared with other fragments of the same
     * activity; stays null if the activity is missing, and every call through it is then skipped.
     */
    private var paymentLedgerTransactionViewModel: PaymentLedgerTransactionViewModel? = null
    private var adapter: HistoryAdapter? = null
    /**
     * The same list object is handed to HistoryAdapter, so it is only changed in place and the
     * adapter must be notified after each change.
     */
    private val list = ArrayList<TransactionHistoryItem>()
    /**
     * Zero-based index of the next page to request; it advances only after a response without an
     * error.
     */
    private var numberOfPages = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    /**
     * True while no page request is pending: getList sets it false and the response sets it back,
     * so the scroll listener cannot start a second request.
     */
    private var loading = true
    /**
     * Empty after reset or clear; a search fills both with the start and end of the chosen days in
     * the property time zone.
     */
    var fromDate = ""
    var toDate = ""
    val filterList = ArrayList<FilterDateItem>()
    var filterAdapter: FilterDateAdapter? = null
    /**
     * One dialog instance is reused, and its listener is replaced on every show.
     */
    private val searchFragment = SearchCriteriaLedgersFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            paymentLedgerTransactionViewModel = ViewModelProvider(it).get(PaymentLedgerTransactionViewModel::class.java)
        }

        binding.refreshLayout.setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorAccent))
        binding.refreshLayout.setOnRefreshListener(this)

        initAdapter()

        // The list is a field that outlives the view, so filling it only when empty avoids
        // duplicate chips when the view is recreated; "All" starts selected.
        if (filterList.isEmpty()) {
            context?.resources?.let {
                filterList.add(FilterDateItem(it.getString(R.string.common_all), "", true))
                filterList.add(FilterDateItem(it.getString(R.string.common_this_month), "", false))
                filterList.add(FilterDateItem(it.getString(R.string.common_quarter), "", false))
                filterList.add(FilterDateItem(it.getString(R.string.common_half_year), "", false))
                filterList.add(FilterDateItem(it.getString(R.string.common_year), "", false))
            }
        }

        context?.let { filterAdapter = FilterDateAdapter(filterList, it, "HISTORY") }
        binding.rvDateFilter.adapter = filterAdapter
        binding.rvDateFilter.isNestedScrollingEnabled = false
        binding.rvDateFilter.layoutManager = WrapContentLinearLayoutManager(context,
            LinearLayoutManager.HORIZONTAL, false)
        binding.rvDateFilter.visible()

        // Chip taps go to DateFilterClickListener, which gets this fragment.
        RvItemClickSupport.addTo(binding.rvDateFilter).setOnItemClickListener(DateFilterClickListener(this))

        onContentLoadStart()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun getList() {
        binding.refreshLayout.isRefreshing = true
        loading = false
        // The page number and dates are read when the call is made. On an error nothing is
        // appended and the page stays the same, so the next scroll asks for the same page again.
        paymentLedgerTransactionViewModel?.getTransactions(numberOfPages, fromDate, toDate)?.observe(viewLifecycleOwner) {
            hideProgress()
            loading = true
            if (!it.err.isNullOrEmpty()) {
                displayError(it.err)
            } else {
                // A response whose data is null appends nothing but still advances the page.
                it.data?.let { items -> list.addAll(items) }
                adapter?.notifyDataSetChanged()
                numberOfPages += 1
            }
            onContentLoadEnd()
        }
    }

    private fun initAdapter() {
        context?.let {
            adapter = HistoryAdapter(list, it)
        }

        val layoutManager = WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.rvData.adapter = adapter
        binding.rvData.layoutManager = layoutManager
        binding.rvData.isNestedScrollingEnabled = false

        // Loads the next page once the scroll view reaches the bottom while scrolling down
        binding.neestedScroll.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            if (v.getChildAt(v.childCount - 1) != null && scrollY >= v.getChildAt(
                    v.childCount - 1
                ).measuredHeight - v.measuredHeight && scrollY > oldScrollY
            ) {
                // Example: with 10 rows laid out, first visible position 0 and 10 items, 0 + 10 >=
                // 10 passes and the next page loads.
                visibleItemCount = layoutManager.childCount
                totalItemCount = layoutManager.itemCount

                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                if (loading && visibleItemCount + firstVisibleItem >= totalItemCount) {
                    binding.refreshLayout.isRefreshing = true
                    getList()
                }
            }
        }
    }

    override fun onContentLoadStart() {
        // When offline, no request is made; ending the load still clears the spinner and updates
        // the empty label.
        if (checkConnection(context)) {
            snackbar?.dismiss()
            list.clear()
            numberOfPages = 0
            getList()
        } else {
            onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        // Responses can arrive after the fragment is detached; this check returns before
        // requireActivity is called, because that call would throw with no activity.
        if (activity == null || requireActivity().isFinishing) return
        binding.refreshLayout.isRefreshing = false
        // The no-results label also shows after a failed first page, since the list is then empty.
        binding.tvNoResults.setVisible(list.isEmpty())
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    fun showSearchCriteriaDialog() {
        searchFragment.listener = object : SearchCriteriaLedgersFragment.SearchFragmentListener {
            // Reset and clear only empty the dates without reloading, so the next refresh or
            // scroll load uses no range.
            override fun onClickReset() {
                fromDate = ""
                toDate = ""
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onClickSearch() {
                // Unlike onContentLoadStart, this path does not check the connection before
                // requesting.
                numberOfPages = 0
                fromDate = TimeUtilsPropertyTimeZone.getStartTimeOfDate(searchFragment.startDate, dataManager.propertyTimezone)
                toDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(searchFragment.endDate, dataManager.propertyTimezone)
                list.clear()
                adapter?.notifyDataSetChanged()
                getList()
            }

            override fun onClearAll() {
                fromDate = ""
                toDate = ""
            }
        }
        activity?.let { searchFragment.show(it.supportFragmentManager, "search_criteria_search") }
    }
}
