/*
 * Runs one of several screens' click actions from a single View.OnClickListener, picking the
 * branch by the classId given at construction and casting receiver to the screen type that branch
 * expects, so a mismatched pair fails with ClassCastException only when the click arrives. No
 * state is kept beyond the two constructor values. Some branches act directly on the receiver's
 * views and fields, such as the product quantity and the close button, while others hand the click
 * on to listeners, dialogs or the back-stack helper.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.events.detail.view.RecurringRsvpBottomSheetDialog
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivityInitUiAction1
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivityInitUiAction2
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivityInitUiAction3
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivityInitUiAction4
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails.ProductDetailsActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalOfferDetailsFragment
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalOfferDetailsFragmentOnViewCreatedAction1
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.tasks.TasksFragment
import com.garlero.riseliving.utils.Utils

/** Click handler shared by several screens; [classId] selects which handler runs on [receiver]. */
class SearchCriteriaFragmentClickListener4(
    val receiver: View.OnCreateContextMenuListener,
    val classId: Int
) : View.OnClickListener {

    /**
     * Any classId outside 0–5 falls to the else branch, which assumes the receiver is a
     * TasksFragment.
     */
    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                (receiver as SearchCriteriaFragment).searchFragmentListener?.onResidentSelected()
            }
            1 -> {
                val dialog = receiver as RecurringRsvpBottomSheetDialog
                // The sheet closes first, then the listener, if one is set, gets the fixed key
                // "RSVP_ALL_EVENT"; with no listener the click only closes the sheet.
                dialog.dismiss()
                dialog.bottomSheetActionListener?.onBottomSheetActionClick("RSVP_ALL_EVENT")
            }
            2 -> {
                val it = receiver as ChatDetailActivity
                // One listener serves several views on the group info screen, so the branch is
                // chosen by comparing the clicked view's id with each bound view's id, first match
                // winning; an unmatched id does nothing.
                val id = view.id
                val binding = it.activityGroupInfoBinding
                if (id == binding.btnLeaveGroup.id) {
                    // No confirmation is shown while the activity is finishing, so no dialog gets
                    // attached to a window that is going away.
                    if (!it.isFinishing) {
                        val title = it.resources.getString(R.string.common_alert)
                        val message = it.resources.getString(R.string.messages_group_leave_confirm_msg)
                        val okText = it.resources.getString(R.string.common_ok)
                        Utils.showAlertDialog(it, title, message, okText, it.resources.getString(R.string.common_cancel), ChatDetailActivityInitUiAction1(it), ChatDetailActivityInitUiAction2.INSTANCE)
                    }
                } else if (id == it.activityGroupInfoBinding.btnDeleteGroup.id) {
                    if (!it.isFinishing) {
                        val title = it.resources.getString(R.string.common_alert)
                        val message = it.resources.getString(R.string.messages_group_delete_confirm_msg)
                        val okText = it.resources.getString(R.string.common_ok)
                        // Delete uses the same alert title and buttons as leave; only the message
                        // string and the two callbacks differ.
                        Utils.showAlertDialog(it, title, message, okText, it.resources.getString(R.string.common_cancel), ChatDetailActivityInitUiAction3(it), ChatDetailActivityInitUiAction4.INSTANCE)
                    }
                } else if (id == it.activityGroupInfoBinding.ivAddParticipantsIcon.id) {
                    // The icon and its text label lead to the same redirect, so either tap target
                    // works.
                    it.redirectOnAddParticipants()
                } else if (id == it.activityGroupInfoBinding.tvAddParticipants.id) {
                    it.redirectOnAddParticipants()
                } else if (id == it.activityGroupInfoBinding.ivAddAdminIcon.id) {
                    it.redirectOnAddAdmins()
                } else if (id == it.activityGroupInfoBinding.tvAddMoreAdmin.id) {
                    it.redirectOnAddAdmins()
                } else if (id == it.activityGroupInfoBinding.ivEditProfileImage.id && it.isCurrentUserAdmin) {
                    // The previously chosen photo path is cleared before the image source dialog
                    // opens.
                    it.setSinglePhotoFilePath(null)
                    it.showDialogSourceImage(false, false)
                }
            }
            3 -> {
                (receiver as AlertDialog).dismiss()
            }
            4 -> {
                val activity = receiver as ProductDetailsActivity
                // A positive count is used as it stands; from 0 the count is first raised to 1,
                // shown as "1 " plus the abbreviation, and the total is recomputed, so
                // addProductToCart never runs with a count of 0.
                if (activity.countOfProducts > 0) {
                    activity.showCartInfoDialog()
                    activity.addProductToCart()
                } else {
                    activity.countOfProducts = activity.countOfProducts + 1
                    val abbreviation = activity.resources.getString(R.string.concierge_qty_abbreviation)
                    val textView = activity.binding.tvQuantity
                    textView.text = activity.countOfProducts.toString() + " " + abbreviation
                    activity.updateFinalAmount()
                    activity.showCartInfoDialog()
                    activity.addProductToCart()
                }
            }
            5 -> {
                val fragment = receiver as RenewalOfferDetailsFragment
                // The binding is nullable, and when it is null the close check is skipped and the
                // click opens the action dialog.
                val tvClose = fragment.binding?.tvClose
                // The close button leaves the screen; any other view opens the action dialog.
                if (tvClose != null && view.id == tvClose.id) {
                    fragment.activity?.onBackPressed()
                    // Returning here keeps the action dialog from also opening after the back
                    // press.
                    return
                }
                // If no action dialog has been set, the click does nothing.
                fragment.actionAlertDialog?.show(RenewalOfferDetailsFragmentOnViewCreatedAction1(fragment))
            }
            else -> {
                val fragment = receiver as TasksFragment
                // The service and property ids are copied from this fragment's own arguments and
                // become null if absent; isEdit is set to false for the new task screen.
                val bundle = Bundle()
                bundle.putString("service_id", fragment.arguments?.getString("service_id"))
                bundle.putString("property_id", fragment.arguments?.getString("property_id"))
                bundle.putBoolean("isEdit", false)
                bundle.putString("toolbarType", "toolbarWithBackIcon")
                val context = fragment.context
                // If the fragment is detached, context is null and the title is stored as null.
                bundle.putString("title", context?.resources?.getString(R.string.workorder_create_task))
                bundle.putBoolean("isDefaultToolbarVisible", true)
                bundle.putBoolean("isVisibleBottomTabs", false)
                // The new task fragment is pushed onto the back stack of whichever menu is active
                // at click time.
                val activeMenu = HandleBackStack.getActiveMenu()
                HandleBackStack.addFragmentAndBackStack(activeMenu, AddEditTaskFragment.Companion.newInstance(bundle))
            }
        }
    }
}
