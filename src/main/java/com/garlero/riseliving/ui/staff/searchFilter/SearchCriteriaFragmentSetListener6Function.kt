/*
 * Serves as one single-argument callback for several screens, with classId picking the target
 * method and receiver cast to match. Branch 0 needs a CharSequence and branch 1 a String, so a
 * null or other argument fails the cast; every other classId ignores the argument.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment
import com.garlero.riseliving.ui.resident.automation.vingcard.view.VingCardViewHolder

/** Single-argument callback shared by several screens; [classId] selects which handler runs on [receiver]. */
class SearchCriteriaFragmentSetListener6Function(
    val receiver: Any,
    val classId: Int
) : Function1<Any?, Unit> {

    override fun invoke(obj: Any?) {
        when (classId) {
            0 -> (receiver as SearchCriteriaFragment).setServiceId((obj as CharSequence).toString())
            1 -> (receiver as NewsFeedListFragment).updatePollListItem(obj as String)
            else -> (receiver as VingCardViewHolder).onBluetoothLocationPermissionChanges()
        }
    }
}
