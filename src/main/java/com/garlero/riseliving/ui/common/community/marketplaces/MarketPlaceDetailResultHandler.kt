/*
 * Reacts to each state of the marketplace post-detail request. Loading shows progress. Success
 * stores the returned post on the fragment and renders it. Failure hides progress and shows an
 * error.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.os.Handler
import android.os.Looper

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostDetailResponse
import com.garlero.riseliving.network.apiHelper.exception.ApiException

import java.net.HttpURLConnection

class MarketPlaceDetailResultHandler(val fragment: MarketPlaceDetailFragment): (Result<*>?) -> Unit {
    override fun invoke(resource: Result<*>?) {
        if (resource is Result.Failure) {
            fragment.hideProgress()
            // Only ApiException failures that carry an error model produce a message; any other
            // failure just hides progress.
            resource.exception.let {
                if (it is ApiException) {
                    it.errorModel?.let { errorModel ->
                        fragment.displayError(
                            if (errorModel.msg == null) {
                                // Falls back to a generic message when the server sent none; this
                                // is null if the fragment is detached.
                                fragment.context?.resources?.getString(
                                    R.string.common_something_went_wrong
                                )
                            } else errorModel.msg
                        )
                        when (errorModel.responseCode) {
                            HttpURLConnection.HTTP_NOT_FOUND -> {
                                // On a 404 response the screen goes back after 2000 ms, once the
                                // error has been displayed.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    fragment.activity?.onBackPressed()
                                }, 2000L)
                            }

                            else -> {}
                        }
                    }
                }
            }
        } else if (resource is Result.Success)
        {
            fragment.hideProgress()
            // The cast assumes a success carries a CommunityPostDetailResponse; the post is stored
            // before setMarketPlaceDetails runs, so the fragment's field is current when rendering
            // starts.
            fragment.marketPlaceDetailResponse = (resource.data as CommunityPostDetailResponse).data
            fragment.setMarketPlaceDetails()
        }else if (resource is Result.Loading)
        {
            fragment.showProgress()
        }
    }
}
