/*
 * Routes one LiveData payload to one of two screens, chosen by observerId. Id 0 treats the owner
 * as ResidentHostActivity and the event as an authenticated door open response: it hides progress,
 * shows any error and logs the attempt. Any other id treats the owner as HomeDiscoverLinkFragment
 * and the event as a discover links response, which refreshes that fragment's list. Both casts are
 * unchecked, so the id given at construction must match the owner's type and the LiveData's
 * payload type, or onChanged throws ClassCastException.
 */
package com.garlero.riseliving.ui.resident.homeNavigation

import androidx.lifecycle.Observer
import com.garlero.riseliving.models.resident.common.DiscoverLinksResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.ui.resident.discover.view.homeDiscoverLink.HomeDiscoverLinkFragment

class ResidentHostDoorObserver(
    private val owner: Any,
    private val observerId: Int
) : Observer<Any> {
    override fun onChanged(event: Any) {
        when (observerId) {
            /**
             * 1. Authenticated door open result for ResidentHostActivity
             * */
            0 -> {
                (owner as ResidentHostActivity).apply {
                    val result = event as OpenAuthenticatedDoorResponse
                    // Progress is hidden before any branching so it closes on both success and
                    // failure.
                    hideProgress()
                    if (result.errorMessage.isNullOrEmpty().not()) {
                        result.errorMessage?.let {
                            displayErrorSnackBar(
                                message = it
                            )
                        }
                    }

                    // Logged for every result; the first argument is true when errorMessage is
                    // null or empty, so success and failure are both recorded.
                    analyticsNames.nfcDoorAccessEventLog(
                        result.errorMessage.isNullOrEmpty(),
                        dataManager
                    )
                }
            }
            /**
             * 2. Discover links result for HomeDiscoverLinkFragment
             * */
            else -> {
                (owner as HomeDiscoverLinkFragment).apply {
                    val result = event as DiscoverLinksResponse
                    if (result.errorMessage.isNullOrEmpty().not()) {
                        /**
                         * Failure response: keep the current list
                         */
                        discoverViewModel.mutableDiscoverLinks.postValue(discoverList.size)
                    } else {
                        /**
                         * Success response
                         */
                        isServerDataLoaded = true
                        val discoverLinkList = result.discoverLinkList
                        discoverList.clear()

                        /**
                         * We are loading up to 6 links
                         */
                        discoverLinkList?.let {
                            // The list is capped at six entries: a response of 9 links adds
                            // indices 0 to 5, and a response of 4 adds all of them. A null list
                            // leaves discoverList empty after the clear, so 0 is posted.
                            if (discoverLinkList.size > 6) discoverList.addAll(
                                discoverLinkList.subList(
                                    0,
                                    6
                                )
                            )
                            else
                                discoverList.addAll(discoverLinkList)
                        }
                        discoverViewModel.mutableDiscoverLinks.postValue(discoverList.size)

                        // A full refresh fits here because the backing list was cleared and
                        // refilled.
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
