/*
 * Applies an observed value to one of three targets chosen by `classId`: a news feed detail
 * fragment, a VingCard view holder, or a work order detail fragment. Each branch casts `target`
 * and the value to the types it expects.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.ui.resident.automation.vingcard.view.VingCardViewHolder
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment

class NewsFeedDetailFragmentObserver6(
    private val target: Any,
    private val classId: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when(classId) {
            0 -> {
                val item = value as NewsFeedItem
                // Posts with an empty id are ignored; otherwise a clone is shown, so later edits
                // to the screen's copy do not change the observed item.
                if (item.id.length > 0) {
                    val copy = item.clone()
                    val fragment = target as NewsFeedDetailFragment
                    fragment.newsFeedDetailResponse = copy
                    fragment.setNewsFeedDetail()
                }
            }
            1 -> {
                // A null or empty list shows the retry option; a non-empty list causes no change.
                val list = value as List<*>?
                if (list == null || list.isEmpty()) {
                    (target as VingCardViewHolder).showRetryOption()
                }
            }
            else -> {
                // Any `classId` other than 0 or 1 lands here, and a null count throws.
                val count = value as Int?
                (target as WorkOrderResidentDetailFragment).setCommentCount(count!!)
            }
        }
    }
}
