/*
 * Runs one of several click actions on a screen passed in untyped as context, with eventId
 * deciding both which cast is made and what is done. Each branch casts context to the one screen
 * type it expects and then works directly on that screen's binding, view model or listener. Ids 0
 * to 5 each have their own branch, and every other id falls through to the work-order search
 * screen. If a caller pairs an id with a different screen type, the cast throws ClassCastException
 * when the view is clicked.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.view.View
import android.view.animation.AnimationUtils

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.resident.burbank.details.ClassDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.AddBankAccountFragment
import com.garlero.riseliving.ui.staff.taskManager.SearchCriteriaTasksFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.SearchCriteriaWorkOrdersFragment
import com.garlero.riseliving.utils.AnimUtil
import com.garlero.riseliving.visible

/** Click listener shared by several screens; [eventId] selects which screen's handler runs on [context]. */
class EventClickListener(private val context: Any, private val eventId : Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(eventId) {
            0 -> {
                // This cast also smart-casts context for the rest of the branch, so the
                // NewEventActivity members below resolve without further casts.
                context as NewEventActivity
                // Without braces this check guards only the rbMyTenant lines, so
                // rbSpecificResident is cleared whether or not clMyTenant is visible.
                if (context.binding.layoutMakePostVisible.clMyTenant.isVisible())
                    if ( context.binding.layoutMakePostVisible.rbMyTenant.isChecked   )
                        context.binding.layoutMakePostVisible.rbMyTenant.isChecked   = false
                if ( context.binding.layoutMakePostVisible.rbSpecificResident.isChecked )
                    context.binding.layoutMakePostVisible.rbSpecificResident.isChecked = false

            }
            1 -> {
                context as PackageDetailFragment
                context.apply {
                    try {
                        fragmentPackageDetailBinding.progressBar.visible()
                        val packageIdArray = ArrayList<String>()
                        // The request takes a list of package ids, so the single serviceId is
                        // wrapped in a one-item list.
                        packageIdArray.add(serviceId)
                        val req = AddSignatureRequest()

                        // signed is set to 0 for the request sent through
                        // changePackageStatusUnPicked.
                        req.addSignatureData.signed = 0
                        req.packageId = packageIdArray
                        req.addSignatureData.propertyId = dataManager.propertyId

                        // The observer is tied to viewLifecycleOwner, so results stop arriving
                        // once the fragment's view is destroyed; if the call returns null, nothing
                        // is observed.
                        packageViewModel.changePackageStatusUnPicked(req)
                            ?.observe(viewLifecycleOwner, packageUnPickedObserver)
                    }catch (ex :Exception) {
                        ex.printStackTrace()
                    }
                }
                // This sits outside the try, so the chat layout is hidden even when building or
                // sending the request threw.
                context.hideChatLayout()
            }
            2 -> {
                context as ClassDetailsActivity
                context.binding.clLifeStartAlert.gone()
                context.binding.mainLayout.visible()
            }
            3 -> {
                context as VendorServiceForBookingActivity

                // hoursColapsed records the section's state, so each click flips it. For example,
                // with false the arrow turns by minus 180, the flag becomes true and the content
                // collapses; the next click reverses all three steps.
                if (!context.hoursColapsed) {
                    context.binding.vendorHourLayout.ivArrow.startAnimation(
                        AnimationUtils.loadAnimation(context.applicationContext,
                            R.anim.rotate_minus_180))
                    context.hoursColapsed = true

                    AnimUtil.collapse(context.binding.vendorHourLayout.clContent)
                } else {
                    context.binding.vendorHourLayout.ivArrow.startAnimation(
                        AnimationUtils.loadAnimation(context.applicationContext,
                            R.anim.rotate180))
                    context.hoursColapsed = false

                    AnimUtil.expand(context.binding.vendorHourLayout.clContent)
                }
            }
            4 -> {
                context as AddBankAccountFragment
                // The sheet is dismissed before the listener is told, and a null listener leaves
                // only the dismiss.
                context.dismiss()
                context.addBankAccountFragmentListener?.onClickPlaid()
            }
            5 -> {
                context as SearchCriteriaTasksFragment
                context.searchFragmentListener?.onClickAssignedTo()
            }
            else -> {
                // Reached for any id other than 0 to 5, for example 6 or -1. If the binding or the
                // start-date view is null, no picker opens.
                context as SearchCriteriaWorkOrdersFragment
                context.fragmentSearchCriteriaBinding?.tvDueDateStartDate?.let {
                    context.openDueDateDatePicker(it, true)
                }
            }
        }
    }
}
