/*
 * Reacts to two observed values chosen by `classId`. With 0, a new comment count is applied to the
 * post on screen and the shared view model is told, and the saved Realm copy of the post is
 * updated. With any other value, a true loading flag starts the package list's loading state.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.packagesList.PackageListFragment

class NewsFeedDetailFragmentObserver5(
    private val fragment: BaseFragment,
    private val classId: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when(classId) {
            0 -> {
                val count = value as Int?
                val detailFragment = fragment as NewsFeedDetailFragment
                val item = detailFragment.newsFeedDetailResponse
                if (item != null) {
                    // A null count throws here, but only when a post is loaded; the same holds at
                    // the stored-copy update below.
                    item.commentsCount = count!!
                    detailFragment.setCommentCount(count)
                    detailFragment.newsFeedSharedViewModel.setCommentedNewsFeedItem(item)
                }
                // Update the stored copy of the post as well
                val storedItem = detailFragment.mRealm.where(NewsFeedItem::class.java)
                    .equalTo("id", detailFragment.newsFeedId).findFirst()
                if (storedItem != null && storedItem.isValid) {
                    // Copying from Realm gives an unmanaged object, so its count can be changed
                    // without a write transaction before it is saved back.
                    val copy = detailFragment.mRealm.copyFromRealm(storedItem)
                    if (copy != null) {
                        copy.commentsCount = count!!
                    }
                    // Saves the copy with the new count, so the stored post stays in step with the
                    // screen.
                    detailFragment.dbHelper.saveObjectToDB(copy)
                }
            }
            else -> {
                // Only true starts loading; false or null leaves the list unchanged (null throws).
                val isLoading = value as Boolean?
                if (isLoading!!) {
                    (fragment as PackageListFragment).onContentLoadStart()
                }
            }
        }
    }
}
