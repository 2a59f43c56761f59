package com.garlero.riseliving.ui.resident.leaseRenewal.view

/** An accepted offer reloads the offers list below it. */
class RenewalListItemClickListener(private val fragment: RenewalListFragment) :
    RenewalOfferDetailsFragment.OnContentUpdateListener {
    override fun onContentUpdate() {
        fragment.loadOffers()
    }
}
