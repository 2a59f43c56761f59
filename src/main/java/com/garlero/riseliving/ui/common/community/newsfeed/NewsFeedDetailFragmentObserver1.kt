/*
 * Reacts to each state of the post detail request for `NewsFeedDetailFragment`. On loading it
 * shows progress. On success it stores the fetched post, redraws it and, if the post is approved,
 * sets up comments. On failure it shows the API error message and, for a 404, schedules a
 * follow-up action on the main thread after two seconds.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.os.Handler
import android.os.Looper

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostDetailResponse
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.ui.base.BaseActivityRunnable

class NewsFeedDetailFragmentObserver1(
    private val fragment: NewsFeedDetailFragment
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Any value that is not a Result throws here, so the observer must only receive Result
        // values.
        val result = value as Result<*>
        if (result is Result.Failure) {
            fragment.hideProgress()
            // Failures that are not ApiException, or that carry no error model, only hide progress
            // and show no message.
            val exception = result.exception as? ApiException
            if (exception != null) {
                val errorModel = exception.errorModel
                if (errorModel != null) {
                    // Falls back to the generic error string; if the fragment has no context, the
                    // message passed on is null.
                    val message = errorModel.msg
                        ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong)
                    fragment.displayError(message)
                    if (errorModel.responseCode == 404) {
                        // Runs `BaseActivityRunnable` with mode 2 on the main looper 2000 ms
                        // later, after the message has been shown.
                        Handler(Looper.getMainLooper()).postDelayed(BaseActivityRunnable(fragment, 2), 2000L)
                    }
                }
            }
        } else if (result is Result.Success) {
            fragment.hideProgress()
            // Keep the management-updates flag of the item already shown
            val item = fragment.newsFeedDetailResponse
            if (item != null) {
                val managementUpdates = item.isManagementUpdates
                (result.data as CommunityPostDetailResponse).data?.isManagementUpdates = managementUpdates
            }
            // Replaces the stored post with the fetched data, which may be null if the response
            // had no data.
            fragment.newsFeedDetailResponse = (result.data as CommunityPostDetailResponse).data
            fragment.setNewsFeedDetail()
            val detail = fragment.newsFeedDetailResponse
            // Comments are only set up for an approved post; other posts show the detail only.
            if (detail != null && fragment.isNewsFeedApproved(detail)) {
                fragment.initNewsFeedCommentFragment()
            }
        } else if (result == Result.Loading) {
            // Result.Loading is compared by equality, so it only matches that same value.
            fragment.showProgress()
        }
    }
}
