/*
 * Lists the add-on amenities held by the activity-scoped ReservationSharedViewModel so the user
 * can pick quantities, and shows the total cost of the picks. initUi reads the list and hands it,
 * with a listener, to SelectAddonAmenitiesAdapter. It then wires the two buttons and draws the
 * first total. Confirm only pops the back stack and keeps the chosen quantities. Reject first
 * zeroes the quantities and posts the list through resetValues, then pops.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddonBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.adapters.SelectAddonAmenitiesAdapter
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.AddonAmenitiesSelectable
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class AddonFragment : BaseFragment() {

    private var fragmentAddonFragmentBinding: FragmentAddonBinding? = null
    var addonAmenities: ArrayList<AddonAmenitiesSelectable>? = null
    var adapterAmenities: SelectAddonAmenitiesAdapter? = null
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentAddonFragmentBinding = FragmentAddonBinding.inflate(inflater, container, false)
        context ?: return fragmentAddonFragmentBinding?.root
        return fragmentAddonFragmentBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    fun initUi() {
        addonAmenities = reservationSharedViewModel.addonAmenities
        addonAmenities?.let {
            with(it) {
                adapterAmenities = SelectAddonAmenitiesAdapter(
                    this,
                    AddonFragmentInitUiListener(this, this@AddonFragment)
                )
                fragmentAddonFragmentBinding?.rvAddOnAmenity?.adapter = adapterAmenities
                fragmentAddonFragmentBinding?.rvAddOnAmenity?.layoutManager =
                    WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }
        }
        fragmentAddonFragmentBinding?.btnReject?.setOnClickListener {
            resetValues()
            requireActivity().onBackPressed()
        }
        fragmentAddonFragmentBinding?.btnConfirm?.setOnClickListener {
            requireActivity().onBackPressed()

        }
        // If the fragment has no arguments, getInt is never called and the check sees null, so
        // reject stays enabled with the blue text. If there are arguments but no "index" key,
        // getInt returns 0, which disables reject and greys its text exactly as an index of 0
        // does.
        ViewUtil.setClickableButton(
            fragmentAddonFragmentBinding?.btnReject,
            !(arguments?.getInt("index") == 0), false
        )
        context?.let { ctx ->
            fragmentAddonFragmentBinding?.btnReject?.setTextColor(
                ContextCompat.getColor(
                    ctx,
                    if (arguments?.getInt("index") == 0) R.color.slotButtonDisableText else R.color.dark_sky_blue
                )
            )
        }
        // Runs after the adapter is set up so the total row matches any quantities already picked
        // when the screen opens.
        updateTotalAmount()
    }

    fun updateTotalAmount() {
        // Sums quantity times flat price for each item and skips items whose flatPrice is null.
        // For example, 2 at 15.5 plus 1 at 4.0 gives 35.0, shown as "$" followed by
        // MathUtil.roundAndShowDouble called with 2. A total of exactly 0.0, which includes an
        // empty or null list, hides the total row.
        var total = 0.0
        addonAmenities?.forEach { addonAmenity ->

            addonAmenity.flatPrice?.let { flatPrice ->
                total += addonAmenity.quantitySelected * flatPrice
            }
        }
        if (total == 0.0) {
            fragmentAddonFragmentBinding?.clTotal?.gone()
        } else {
            val amount = "$" + MathUtil.roundAndShowDouble(total, 2)
            fragmentAddonFragmentBinding?.tvTotal?.text = (amount)
            fragmentAddonFragmentBinding?.clTotal?.visible()
        }
    }

    fun resetValues() {
        // Each item's quantity is set to 0 in place, and the same objects are put into a new list
        // that is posted on updateAddOnAmenities. A null list ends up as an empty list being
        // posted.
        val tempAmenties = arrayListOf<AddonAmenitiesSelectable>()
        addonAmenities?.forEach { addonAmenity ->
            addonAmenity.quantitySelected = 0
            tempAmenties.add(addonAmenity)
        }
        addonAmenities = tempAmenties
        reservationSharedViewModel.updateAddOnAmenities.postValue(addonAmenities)
    }

    companion object {
        fun newInstance(
            args: Bundle
        ): AddonFragment {
            val fragment = AddonFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
