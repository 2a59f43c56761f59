package com.garlero.riseliving.ui.common.reservation.createreservation

import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.adapters.SelectAddonAmenitiesAdapter
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.AddonAmenitiesSelectable

/**
 * Stores a quantity picked in the add-on list on its item and redraws AddonFragment's total.
 */
class AddonFragmentInitUiListener(
    private val addonAmenities: ArrayList<AddonAmenitiesSelectable>,
    private val addonFragment: AddonFragment
) : SelectAddonAmenitiesAdapter.OnQuantityChangeListener {

    override fun onQuantityChanged(position: Int, quantity: Int) {
        addonAmenities.getOrNull(position)?.quantitySelected = quantity
        addonFragment.updateTotalAmount()
    }
}
