/*
 * Shows or hides the resident home screen's discover-links section from an observed list size. It
 * queues an add or remove of the supplied HomeDiscoverLinkFragment on a FragmentTransaction handed
 * in by the caller. Nothing is committed here, so the caller owns committing that transaction.
 */
package com.garlero.riseliving.ui.resident.home.view

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.resident.discover.view.homeDiscoverLink.HomeDiscoverLinkFragment
import com.garlero.riseliving.visible
import timber.log.Timber

class ResidentHomeDiscoverLinksObserver(
    val fragment: ResidentHomeFragment,
    val transaction: FragmentTransaction,
    val discoverLinksFragment: HomeDiscoverLinkFragment
) : Observer<Int?> {
    override fun onChanged(discoverLinksListSizeLiveData: Int?) {
        Timber.d("initDiscoverLinkFragment, discoverLinksListSize: $discoverLinksListSizeLiveData")
        // Only an exact 0 hides the section; a null size goes to the else branch, so the section
        // is shown and the fragment added.
        if (discoverLinksListSizeLiveData == 0) {
            discoverLinksFragment.let { transaction.remove(it) }
            fragment.fragmentResidentHomeBinding?.clDiscoverLinks?.gone()
        } else {
            fragment.fragmentResidentHomeBinding?.clDiscoverLinks?.visible()
            // The fragment goes into container fcvDiscoverLinks with a fixed tag, which lets it be
            // found by tag later.
            transaction.add(R.id.fcvDiscoverLinks, discoverLinksFragment, "HomeDiscoverLinkFragment")
        }
    }
}
