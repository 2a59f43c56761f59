/*
 * Shows one renewal offer read back from the local database, lets the resident tick its rentable
 * items in a sheet and submits the offer with them. The sheet instance lives as long as this
 * fragment, so its selectedItems carry over between openings and into submitOffer. Both outcomes
 * of the submit become a LeaseSubmitResponse posted to submitLiveData, so one observer handles
 * success and error alike.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentRenewalOfferDetailsBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog
import com.garlero.riseliving.ui.common.dialogs.ProgressAlertDialog
import com.garlero.riseliving.ui.resident.leaseRenewal.listener.SelectedItemListener
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseSubmitResponse
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragmentObserver2
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragmentClickListener4
import com.garlero.riseliving.ui.util.MathUtil
import retrofit2.Call

/**
 * One lease renewal offer (argument "termId"; the offer itself is read from the database, where
 * the list stored it). Close leaves; the offer's rentable items (parking, storage) are ticked in
 * RentableItemFragment; Accept asks for confirmation and then submits the offer with the ticked items. The
 * answer (ElevatorFragmentObserver2, classId 2) tells the list to refresh and goes back.
 */
class RenewalOfferDetailsFragment : BaseFragment(), SelectedItemListener {

    /** Told when an offer was accepted, so the screen below can reload. */
    interface OnContentUpdateListener {
        fun onContentUpdate()
    }

    var binding: FragmentRenewalOfferDetailsBinding? = null
    /**
     * Both dialogs are built in onViewCreated, so they are null before the view exists.
     */
    var actionAlertDialog: ActionAlertDialog? = null
    var progressAlertDialog: ProgressAlertDialog? = null
    var contentUpdateListener: OnContentUpdateListener? = null
    private var offer: LeaseOffers? = null
    /**
     * Receives every submit outcome, success or error, as a LeaseSubmitResponse; observed for the
     * view's lifetime.
     */
    private val submitLiveData = MutableLiveData<Any>()
    /**
     * Made once with the fragment, not on each opening, so ticked items survive closing and
     * reopening the sheet.
     */
    private val rentableItemFragment = RentableItemFragment.newInstance()

    fun setOnContentUpdateListener(listener: OnContentUpdateListener) {
        contentUpdateListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = FragmentRenewalOfferDetailsBinding.inflate(inflater, container, false)
        binding = view
        return view.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val termId = arguments?.getString("termId")
        // If the lookup yields nothing or another type, offer stays null and the fields below fall
        // back to 0.
        offer = dbHelper.getObjectById(termId, LeaseOffers(), "termId") as? LeaseOffers
        binding?.apply {
            tvTermMonths.text = getString(R.string.lease_term_months, offer?.termMonths ?: 0)
            tvRent.text = getString(R.string.lease_rent, MathUtil.roundAndShowDouble(offer?.rent ?: 0.0, 2))
            tvClose.setOnClickListener(SearchCriteriaFragmentClickListener4(this@RenewalOfferDetailsFragment, 5))
            btnAccept.setOnClickListener(SearchCriteriaFragmentClickListener4(this@RenewalOfferDetailsFragment, 5))
            // The link to the sheet shows only when the offer has at least one rentable item; a
            // null list counts as none.
            tvRentableItems.setVisible(!offer?.rentableItems.isNullOrEmpty())
            tvRentableItems.setOnClickListener { showRentableItems() }
        }
        progressAlertDialog = ProgressAlertDialog.Builder(requireContext()).build()
        actionAlertDialog = ActionAlertDialog.Builder(requireActivity())
            .setTitle(R.string.lease_accept_offer)
            .setMessage(R.string.lease_accept_offer_message)
            .setCancelBtnLabel(R.string.common_cancel)
            .setActionBtnLabel(R.string.common_confirm)
            .build()
        submitLiveData.observe(viewLifecycleOwner, ElevatorFragmentObserver2(this, 2))
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** Opens the offer's rentable items; the sheet keeps the ticked ones between openings. */
    private fun showRentableItems() {
        // The offer's items are copied into a new ArrayList for the sheet.
        val items = ArrayList(offer?.rentableItems.orEmpty())
        // The sheet's own selectedItems go back in as a new list, along with the title and the
        // offer's items.
        rentableItemFragment.setData(getString(R.string.lease_rentable_items), ArrayList(rentableItemFragment.selectedItems), items)
        rentableItemFragment.setListener(this)
        rentableItemFragment.show(childFragmentManager, "rentable_items")
    }

    /** Accepts the shown offer with the ticked items (their ids are kept quoted, so they join into a JSON array). */
    fun submitOffer() {
        progressAlertDialog?.show()
        // Example: selected ids "a1" and "b2", kept with their quotes, join into ["a1","b2"]; with
        // nothing selected the string is [].
        val rentableItems = rentableItemFragment.selectedItems.joinToString(",", "[", "]")
        val call = App.serverResidentAPI.submitLeaseOffer(offer?.termId, rentableItems)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<LeaseSubmitResponse> {
            override fun onResponse(response: LeaseSubmitResponse?) {
                // A null body is treated as a failure: a new response carrying the generic error
                // message is posted in its place.
                submitLiveData.value = response ?: LeaseSubmitResponse().apply {
                    errorMessage = getString(R.string.common_something_went_wrong)
                }
            }

            // Failures post an error response too, with the server's message when there is one;
            // isRetryOption is not used here.
            override fun onFailure(call: Call<LeaseSubmitResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                submitLiveData.value = LeaseSubmitResponse().apply {
                    errorMessage = errorModel?.msg ?: getString(R.string.common_something_went_wrong)
                }
            }
        })
    }

    /**
     * Callers pass a Bundle holding "termId"; the offer itself is looked up in onViewCreated.
     */
    companion object {
        fun newInstance(args: Bundle): RenewalOfferDetailsFragment =
            RenewalOfferDetailsFragment().apply { arguments = args }
    }
}
