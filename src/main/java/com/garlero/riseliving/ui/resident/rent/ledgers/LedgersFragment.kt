/*
 * Shows a paged ledger list under a total-balance header, refreshed by swipe and filtered by a
 * date-range dialog. Each page load goes through getList. It asks the activity-scoped view model
 * for page numberOfPages with the current dates and running ledgerBalance. It then adds the
 * returned entries to the list the adapter reads, stores the returned balance and advances the
 * page count. A new load or search clears the list, page count and balance before asking for page
 * 0, and the scroll listener asks for the next page at the bottom.
 */
package com.garlero.riseliving.ui.resident.rent.ledgers

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.FragmentHistoryBinding
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerResponse
import com.garlero.riseliving.models.resident.payments.LedgersItem
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.rent.viewModel.PaymentLedgerTransactionViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class LedgersFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private var binding: FragmentHistoryBinding? = null
    private var adapter: LedgersAdapter? = null
    /**
     * Counts the pages loaded so far and is the index sent for the next request. It starts at 0
     * and advances only after a response without an error.
     */
    private var numberOfPages = 0
    /**
     * The same instance is handed to the adapter, so it is only changed in place and never
     * reassigned.
     */
    private val list = ArrayList<LedgersItem>()
    private var totalItemCount = 0
    /**
     * False while a page request is in flight, so a scroll that meets the end check calls getList
     * only when no page is loading.
     */
    private var loading = true
    private var visibleItemCount = 0
    private var paymentLedgerTransactionViewModel: PaymentLedgerTransactionViewModel? = null
    /**
     * The balance returned with the last page is sent back with the next request. It goes back to
     * 0 whenever paging restarts.
     */
    private var ledgerBalance = 0.0f
    /**
     * One dialog instance is reused, and each showSearchCriteriaDialog call replaces its listener.
     */
    private val searchFragment = SearchCriteriaLedgersFragment()
    /**
     * Empty until a search copies dates from the dialog. Reset and clear put both dates back to
     * empty.
     */
    private var fromDate: String = ""
    private var toDate: String = ""

    private fun initAdapter() {
        // Built only while the fragment has a context. Otherwise adapter stays null and every
        // adapter?. call does nothing.
        context?.let {
            adapter = LedgersAdapter(
                context = it,
                data = list,
                dbHelper = dbHelper
            )
        }
        val reLayoutManager = WrapContentLinearLayoutManager(
            activity,
            RecyclerView.VERTICAL,
            false
        )
        binding?.rvData?.adapter = adapter
        binding?.rvData?.layoutManager = reLayoutManager
        // With nested scrolling off, the outer scroll view moves, so paging watches neestedScroll
        // instead of the RecyclerView.
        binding?.rvData?.isNestedScrollingEnabled = false

        // Loads the next page when the scroll position reaches the end of the list
        binding?.neestedScroll?.setOnScrollChangeListener { v, _, scrollY, _, _ ->
            visibleItemCount = reLayoutManager.childCount
            totalItemCount = reLayoutManager.itemCount
            val contentHeight = binding?.neestedScroll?.getChildAt(0)?.measuredHeight ?: 0
            // Example: scrollY 1200 plus a view height of 800 reaches a content height of 2000,
            // which counts as the bottom.
            if ((scrollY + v.measuredHeight) >= contentHeight) {
                if (loading) {
                    getList()
                }
            }
        }
    }

    override fun onRefresh() {
        onContentLoadStart()
        // A swipe reloads the entries and also asks the view model for a new balance.
        paymentLedgerTransactionViewModel?.requestLedgerBalance()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onContentLoadStart() {
        // When offline, the list is kept and only the end state is applied.
        if (checkConnection(context)) {
            list.clear()
            // All rows go at once, so a full change notification is used.
            adapter?.notifyDataSetChanged()
            numberOfPages = 0
            ledgerBalance = 0.0f
            getList()
        } else onContentLoadEnd()
    }

    override fun onContentLoadEnd() {
        // requireActivity throws when the fragment is detached, so the null check has to come
        // first.
        if (activity != null && requireActivity().isFinishing.not()) {
            binding?.refreshLayout?.isRefreshing = false
            when {
                list.isEmpty() -> {
                    binding?.tvNoResults?.visible()
                }

                else -> binding?.tvNoResults?.gone()
            }
        }
    }

    private fun getList() {
        // Cleared before the request so further scroll events do not ask for the same page again.
        loading = false
        binding?.refreshLayout?.isRefreshing = true
        // Observed with the view lifecycle, so the callback stops when the view is destroyed.
        paymentLedgerTransactionViewModel?.getLedgerEntries(
            numberOfPages = numberOfPages, fromDate = fromDate, toDate = toDate, ledgerBalance = ledgerBalance
        )?.observe(
            viewLifecycleOwner
        ) {
            val response = (it as GetLedgerResponse)
            // Restored on both error and success, so scrolling can ask again after a failed page.
            loading = true
            if (response.errorMessage.isNullOrEmpty().not()) {
                displayError(response.errorMessage)
            } else {
                response.ledgerBalance?.let { ledgerBalance0 ->
                    ledgerBalance = ledgerBalance0
                }
                response.data?.forEach { ledgerEntryData ->
                    list.add(ledgerEntryData)
                    // list.size - 1 is the new row's index. For example, with 20 rows already
                    // shown, the first added entry is inserted at 20.
                    adapter?.notifyItemInserted(list.size - 1)
                }
                // Not reached on error, so the next attempt asks for the same page.
                numberOfPages += 1
            }
            onContentLoadEnd()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return binding?.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            // Scoped to the activity, so the instance is shared with any fragment of that activity
            // that asks for this class.
            paymentLedgerTransactionViewModel = ViewModelProvider(it).get(PaymentLedgerTransactionViewModel::class.java)
        }

        binding?.refreshLayout?.setColorSchemeColors(
            ContextCompat.getColor(
                view.context,
                R.color.colorAccent
            )
        )

        binding?.refreshLayout?.setOnRefreshListener(this)
        initAdapter()
        onContentLoadStart()
        // The progress shown here is hidden when the balance response arrives, whether it succeeds
        // or fails.
        showProgress()
        paymentLedgerTransactionViewModel?.getLedgerBalance()?.observe(viewLifecycleOwner) {
            val response = (it as GetLedgerBalanceResponse)
            hideProgress()
            if (response.errorMessage.isNullOrEmpty().not()) {
                displayError(response.errorMessage)
            } else {
                // Text is set only when both the balance and its date are present. The view is
                // still made visible when either is missing.
                response.data?.ledgerBalance?.toDouble()?.let { totalBalance ->
                    response.data?.ledgerBalanceOnDate?.let { ledgerBalanceOnDate ->
                        if (totalBalance < 0) {
                            // This uses convertFormatToFormat rather than the timezone variant the
                            // rows use. A negative total takes the branch that writes "-$" before
                            // the rounded amount.
                            binding?.tvTotalBalance?.text = resources.getString(R.string.payments_ledger_balance_as_of) +
                                " " +
                                TimeUtil.convertFormatToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy", ledgerBalanceOnDate) +
                                ":\n -$" + MathUtil.roundAndShowDouble(totalBalance, 2)
                        } else {
                            // Zero or a positive total gets a space and "$" before the rounded
                            // amount.
                            binding?.tvTotalBalance?.text = resources.getString(R.string.payments_ledger_balance_as_of) +
                                " " +
                                TimeUtil.convertFormatToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy", ledgerBalanceOnDate) +
                                ":\n $" + MathUtil.roundAndShowDouble(totalBalance, 2)
                        }
                    }
                }
                binding?.tvTotalBalance?.visible()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showSearchCriteriaDialog() {
        searchFragment.listener = object : SearchCriteriaLedgersFragment.SearchFragmentListener {
            override fun onClickReset() {
                // Reset and clear only drop the dates. Nothing reloads until a search runs.
                fromDate = ""
                toDate = ""
            }

            override fun onClickSearch() {
                // A search restarts paging from page 0 with the new dates and a zero balance.
                numberOfPages = 0
                ledgerBalance = 0.0f
                fromDate = searchFragment.getStartDate()
                toDate = searchFragment.getEndDate()
                list.clear()
                adapter?.notifyDataSetChanged()
                getList()
            }

            override fun onClearAll() {
                fromDate = ""
                toDate = ""
            }
        }
        activity?.supportFragmentManager?.let {
            // The dialog is shown only while the fragment is attached to an activity.
            searchFragment.show(it, "search_criteria_search")
        }
    }
}
