/*
 * Routes one click to one of four actions, chosen by `classId`: editing a news feed post,
 * re-adding a removed chat member, closing the bank account list, or selecting a package row.
 * `first` and `second` are untyped, and each branch casts them to the types it expects. So the
 * caller must pair `classId` with matching objects, or the click throws a ClassCastException.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.PackageListItemBinding
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.staff.packagesList.PackageListAdapter
import com.garlero.riseliving.utils.Utils

/**
 * Holds the two objects a branch needs and a branch selector; every `classId` other than 0, 1 or 2
 * falls through to the package-list branch.
 */
class NewsFeedDetailClickListener3(
    val first: Any,
    val second: Any,
    val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(classId) {
            0 -> {
                // Opens the edit screen for the current news feed post
                val dialog = first as AlertDialog
                val fragment = second as NewsFeedDetailFragment
                // The dialog is dismissed before navigation so that it does not stay over the new
                // edit screen.
                dialog.dismiss()
                // Clears the shared edit state first, so the edit screen does not start from an
                // earlier post's data.
                fragment.newsFeedSharedViewModel.resetEditNewFeedDetailPreviousInstance()
                val bundle = Bundle()
                bundle.putString("toolbarType", "toolbarWithBackIcon")
                bundle.putBoolean("isDefaultToolbarVisible", false)
                bundle.putBoolean("isVisibleBottomTabs", false)
                // Copies the detail fragment's own `service_id` argument; if the fragment has no
                // arguments, null is stored under that key.
                bundle.putString("service_id", fragment.arguments?.getString("service_id"))
                bundle.putBoolean("isEdit", true)
                HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.activeMenu,
                    AddNewsFeedFragment.newInstance(bundle)
                )
                val newsFeedDetailResponse = fragment.newsFeedDetailResponse
                if (newsFeedDetailResponse != null) {
                    // The post is handed over through the shared view model after the edit
                    // fragment is added; if no detail has loaded yet, nothing is posted.
                    fragment.newsFeedSharedViewModel.mutableNewsFeedItemForEdit.postValue(newsFeedDetailResponse)
                }
            }
            1 -> {
                // Adds the removed user back to the group chat
                val activity = first as ChatDetailActivity
                val response = second as ExitChatResponse
                val removedUser = response.removedUser
                activity.progressAlertDialog?.show(
                    Utils.getStringWithEllipsize(activity, R.string.messages_adding_member)
                )
                val request = AddGroupChatMemberRequest()
                request.chatMembersList = ArrayList()
                // Builds the complete member list: every current participant plus the removed
                // user's id; if the removed user or its id is null, the list holds only the
                // current participants.
                request.chatMembersList?.addAll(activity.currentParticipantsIdList)
                if (removedUser != null) {
                    val id = removedUser.id
                    if (id != null) {
                        request.chatMembersList?.add(id)
                    }
                }
                // The result is observed with the activity as lifecycle owner, and the activity's
                // observer handles the outcome; if the view model is null, no request is made.
                activity.groupDetailViewModel
                    ?.addGroupMember(
                        activity.chatId,
                        addGroupChatMemberRequest = request,
                        removedUser = removedUser
                    )
                    ?.observe(activity, activity.addGroupMemberObserver)
            }
            2 -> {
                // Closes the confirmation dialog, then finishes the bank account list activity.
                val dialog = first as AlertDialog
                val activity = second as BankAccountListActivity
                dialog.dismiss()
                activity.finish()
            }
            else -> {
                val holder = first as PackageListAdapter.ViewHolder
                val binding = second as PackageListItemBinding
                // Passes the row position and whether the select-all view's tag equals
                // "SELECT_ALL" to the listener; nothing happens if no listener is set.
                holder.packageListener?.selectPackage(
                    binding.itemPosition,
                    binding.tvSelectAll.tag == "SELECT_ALL",
                    true
                )
            }
        }
    }
}
