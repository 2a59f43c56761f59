/*
 * Handles clicks for several screens through one listener, with classId choosing the branch and
 * receiver cast to the type that branch needs. Most branches just dismiss something, but one
 * adjusts the product quantity and one toggles a dropdown using a flag kept on the fragment.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.app.AlertDialog
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails.ProductDetailsActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorPreauthorizedSearchFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.SearchCriteriaWorkOrdersFragment

/** Click handler shared by several screens; [classId] selects which handler runs on [receiver]. */
class SearchCriteriaFragmentClickListener6(
    val receiver: View.OnCreateContextMenuListener,
    val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                (receiver as SearchCriteriaFragment).dismiss()
            }
            // Branches 1 and 3 expect different AlertDialog classes, the platform one and the
            // AppCompat one, so the classId must match the dialog actually passed in.
            1 -> {
                (receiver as AlertDialog).dismiss()
            }
            2 -> {
                val it = receiver as ProductDetailsActivity
                // Despite its name, this holds the current count, so 9 becomes 10, while 10 stays
                // 10 and the label and total are still refreshed.
                val newQuantity = it.countOfProducts
                // The quantity is capped at 10.
                if (newQuantity < 10) {
                    it.countOfProducts = newQuantity + 1
                }
                val abbreviation = it.resources.getString(R.string.concierge_qty_abbreviation)
                val quantity = it.countOfProducts.toString()
                val textView = it.binding.tvQuantity
                textView.text = quantity + " " + abbreviation
                it.updateFinalAmount()
            }
            3 -> {
                (receiver as androidx.appcompat.app.AlertDialog).dismiss()
            }
            4 -> {
                val fragment = receiver as VisitorPreauthorizedSearchFragment
                // isDropDown mirrors whether the unit suggestions are open, so successive taps
                // alternate between showing and dismissing them.
                if (!fragment.isDropDown) {
                    fragment.isDropDown = true
                    fragment.binding?.etUnitNumber?.showDropDown()
                } else {
                    fragment.isDropDown = false
                    fragment.binding?.etUnitNumber?.dismissDropDown()
                }
            }
            else -> {
                // Every classId from 5 upward lands here and expects a
                // SearchCriteriaWorkOrdersFragment; with no listener set, the tap is dropped.
                val listener2 = (receiver as SearchCriteriaWorkOrdersFragment).searchFragmentListener
                listener2?.onClickAssignedTo()
            }
        }
    }
}
