/*
 * Shows the Payment, Ledger and History fragments in a pager on the child fragment manager, with
 * the tab layout bound to that pager. The three fields start as fresh fragments and are swapped
 * for whatever instances the pager actually shows. The payment listener and the search icon reach
 * the other tabs through these fields.
 */
package com.garlero.riseliving.ui.resident.rent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.addOnTabSelectedListener
import com.garlero.riseliving.databinding.FragmentPaymentsHostBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.rent.history.HistoryFragment
import com.garlero.riseliving.ui.resident.rent.ledgers.LedgersFragment
import com.garlero.riseliving.ui.resident.rent.payment.PaymentFragment

/**
 * Rent payments: the Payment, Ledger and History tabs. A finished payment reloads the ledger and
 * the history; the search action of the Ledger and History tabs opens that list's date search.
 */
class PaymentsHostFragment : BaseFragment(), PaymentFragment.PaymentFragmentListener {

    private lateinit var binding: FragmentPaymentsHostBinding
    /**
     * Declared var because instantiateItem replaces it with the instance the fragment manager
     * shows.
     */
    private var payment = PaymentFragment()
    private var ledgers = LedgersFragment()
    private var history = HistoryFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPaymentsHostBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        payment.setListener(this)
        val pages = listOf<Fragment>(payment, ledgers, history)
        val titles = listOf(R.string.payments_payment, R.string.payments_ledger, R.string.payments_history)
        // Every tab stays loaded, so a finished payment can reload the ledger and the history.
        binding.vpPager.offscreenPageLimit = pages.size - 1
        binding.vpPager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position]
            // FragmentPagerAdapter reuses a fragment already held by childFragmentManager, for
            // example after recreation, so the result may not be the instance from getItem.
            // Recording it, and setting the listener again on the payment fragment, keeps
            // onPaymentFinish and the search icon working on the visible fragments.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                super.instantiateItem(container, position).also { fragment ->
                    when (fragment) {
                        is PaymentFragment -> payment = fragment.apply { setListener(this@PaymentsHostFragment) }
                        is LedgersFragment -> ledgers = fragment
                        is HistoryFragment -> history = fragment
                    }
                }
            override fun getPageTitle(position: Int): CharSequence = getString(titles[position])
        }
        binding.tlTabs.setTabTextColors(
            ContextCompat.getColor(view.context, R.color.inactiveTabTextColor),
            ContextCompat.getColor(view.context, R.color.activeTabTextColor)
        )
        binding.tlTabs.setupWithViewPager(binding.vpPager)
        // Tab 0 is Payment, which has no search.
        binding.tlTabs.addOnTabSelectedListener { tab -> binding.ivSearch.setVisible(tab?.position != 0) }
        binding.ivSearch.setOnClickListener {
            // The icon shows only on pages 1 and 2, so any page other than 1 here means History.
            if (binding.vpPager.currentItem == 1) ledgers.showSearchCriteriaDialog() else history.showSearchCriteriaDialog()
        }
    }

    /**
     * Called by PaymentFragment through the listener set in onViewCreated and instantiateItem.
     */
    override fun onPaymentFinish() {
        ledgers.onRefresh()
        history.onRefresh()
    }
}
