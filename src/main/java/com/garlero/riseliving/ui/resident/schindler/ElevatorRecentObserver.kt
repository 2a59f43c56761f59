/*
 * Reacts to observed values by choosing a branch from the `classId` given at construction. For 0
 * it reads a `RecentElevatorResponse` and refreshes the recent-elevator list of an
 * `ElevatorFragment`. For any other id it passes a list of strings to a `CommentsFragment` as new
 * comments. The held fragment must match the branch, or the cast throws.
 */
package com.garlero.riseliving.ui.resident.schindler

import androidx.lifecycle.Observer
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment

class ElevatorRecentObserver(
    private val fragment: BaseFragment,
    private val classId: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                val response = value as RecentElevatorResponse
                with<ElevatorFragment, Unit>(fragment as ElevatorFragment) {
                    // An error message takes precedence over data; when both are null or empty,
                    // nothing changes on screen.
                    if (response.errorMessage?.isNotEmpty() == true) {
                        response.errorMessage?.let { displayError(it) }
                    } else if (response.data?.isNotEmpty() == true) {
                        // Clearing before adding replaces the list on each emission instead of
                        // appending duplicates.
                        recentElevatorList.clear()
                        recentElevatorList.addAll(response.data ?: emptyList())
                        recentElevatorAdapter.addItems(recentElevatorList)
                        fragmentCallElevatorBinding?.rvRecentElevatorView?.visible()
                        fragmentCallElevatorBinding?.tvRecent?.visible()
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val taskList = value as ArrayList<String>
                with(fragment as CommentsFragment) {
                    addNewCommentInThread(commentDocuments = taskList)
                }
            }
        }
    }
}
