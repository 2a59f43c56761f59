/*
 * Loads the renewal offers from the server and lists them; pull to refresh calls the same load.
 * onViewCreated wires the adapter to the fragment-scoped view model, observes selectedOffer and
 * starts the first load. Each answer replaces the whole list and toggles the no-results text. The
 * binding exists only between onCreateView and onDestroyView, so every callback reaches views
 * through null-safe calls.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.FragmentRenewalListBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffersResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.viewModel.RenewalListViewModel
import com.garlero.riseliving.ui.resident.schindler.ElevatorTerminalObserver
import retrofit2.Call

/**
 * The resident's lease renewal offers; pull to refresh. A tapped offer (RenewalListViewModel's
 * selectedOffer) opens its details through ElevatorTerminalObserver (classId 2).
 */
class RenewalListFragment : BaseFragment() {

    /**
     * Null outside the view's lifetime, so a network answer that arrives after onDestroyView
     * touches no views.
     */
    var binding: FragmentRenewalListBinding? = null
    private val renewalListViewModel: RenewalListViewModel by viewModels()
    private var adapter: LeaseRenewalAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = FragmentRenewalListBinding.inflate(inflater, container, false)
        binding = view
        return view.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets the view model so row taps reach selectedOffer, which is observed
        // below.
        adapter = LeaseRenewalAdapter(renewalListViewModel)
        binding?.rvData?.layoutManager = LinearLayoutManager(requireContext())
        binding?.rvData?.adapter = adapter
        binding?.refreshLayout?.setOnRefreshListener { loadOffers() }
        // Tied to viewLifecycleOwner, so the observer goes with the view and is added again when
        // the view is made again.
        renewalListViewModel.selectedOffer.observe(viewLifecycleOwner, ElevatorTerminalObserver(this, 2))
        loadOffers()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Public so RenewalListItemClickListener can reload after an accept. The spinner is turned on
     * first because a load started from code, not by a pull, would otherwise show no progress.
     */
    fun loadOffers() {
        binding?.refreshLayout?.isRefreshing = true
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getLeaseOffers(), object : OnCallbackListener<LeaseOffersResponse> {
            override fun onResponse(response: LeaseOffersResponse?) {
                // A missing response, data or results all give an empty list, which shows the
                // no-results text rather than an error.
                val offers = response?.data?.results.orEmpty()
                adapter?.items = offers
                adapter?.notifyDataSetChanged()
                binding?.refreshLayout?.isRefreshing = false
                binding?.tvNoResults?.setVisible(offers.isEmpty())
            }

            override fun onFailure(call: Call<LeaseOffersResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                binding?.refreshLayout?.isRefreshing = false
                // On failure the list keeps its last offers; only the spinner stops and the error
                // message is shown.
                displayError(errorModel?.msg)
            }
        })
    }
}
