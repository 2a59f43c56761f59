/*
 * Handles a discover-link detail response for HomeDiscoverLinkFragment. It always hides the
 * fragment's progress first, then shows the error message or acts on the link data. A link with no
 * method is opened directly through WebViewHelper. Otherwise a second request is made, and its
 * result goes to the fragment's generateDiscoverLinkObserver.
 */
package com.garlero.riseliving.ui.common.carousel.view

import androidx.lifecycle.Observer

import com.garlero.riseliving.models.resident.common.DiscoverLinkDetailResponse
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.discover.view.homeDiscoverLink.HomeDiscoverLinkFragment

class DiscoverLinkObserver(private val fragment: HomeDiscoverLinkFragment) : Observer<DiscoverLinkDetailResponse> {

    override fun onChanged(it: DiscoverLinkDetailResponse) {
        fragment.hideProgress()
        if (it.errorMessage.isNullOrEmpty().not()) {
            fragment.displayError(it.errorMessage)
        } else {
            // With no error and no link data, nothing happens beyond hiding progress.
            it.discoverDynamicLinkData?.let { data ->
                if (data.dynamicLinkMethod.isNullOrEmpty()) {
                    WebViewHelper.openWebUrl(fragment.context, data.dynamicUrl)
                } else {
                    fragment.discoverViewModel.generateDynamicLinkRequest(
                        data.dynamicUrl,
                        data.dynamicLinkMethod,
                        data.dynamicLink
                    )?.observe(fragment.viewLifecycleOwner, fragment.generateDiscoverLinkObserver)
                }
            }
        }
    }
}
