/*
 * Shows or hides the upcoming-events block of the resident home screen from an observed
 * featured-event count. It queues adding or removing FeaturedEventFragment on a caller-owned
 * FragmentTransaction and never commits it. The caller must commit the transaction.
 */
package com.garlero.riseliving.ui.resident.home.view

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.common.events.list.view.FeaturedEventFragment
import com.garlero.riseliving.visible
import timber.log.Timber

class ResidentHomeFeaturedEventObserver(
    val fragment: ResidentHomeFragment,
    val transaction: FragmentTransaction,
    val featuredEventFragment: FeaturedEventFragment
) : Observer<Int?> {
    override fun onChanged(featuredEventListSizeLiveData: Int?) {
        Timber.d("initFeaturedEventFragment, featuredEventListSize: $featuredEventListSizeLiveData")
        // Only an exact 0 hides; a null count falls through to showing the block and adding the
        // fragment.
        if (featuredEventListSizeLiveData == 0) {
            transaction.remove(featuredEventFragment)
            fragment.fragmentResidentHomeBinding?.clUpcomingEvent?.gone()
        } else {
            fragment.fragmentResidentHomeBinding?.clUpcomingEvent?.visible()
            transaction.add(R.id.fcvUpcomingEvents, featuredEventFragment, "FeaturedEventFragment")
        }
    }
}
