package com.garlero.riseliving.ui.resident.leaseRenewal.view

import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog

/** The confirm button of the accept-offer dialog: submits the offer. */
class RenewalOfferDetailsFragmentOnViewCreatedAction1(private val fragment: RenewalOfferDetailsFragment) :
    ActionAlertDialog.OnActionClickListener {
    override fun onActionClick() {
        fragment.submitOffer()
    }
}
