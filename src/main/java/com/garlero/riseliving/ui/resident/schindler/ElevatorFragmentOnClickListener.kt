/*
 * Handles clicks for several screens through one listener, where classId picks both the branch and
 * the type that target is cast to. 0 calls an elevator from ElevatorFragment, 1 runs a VingCard
 * action chosen by the view tag, 2 opens the cart from ProductDetailsActivity, 3 validates
 * SearchCriteriaFragment filters before searching, and any other value opens the visitor search
 * sheet. A classId paired with the wrong target throws ClassCastException. Each branch reads state
 * kept by its host and calls back into that host to act.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.resident.automation.vingcard.view.VingCardViewHolder
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.CartActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails.ProductDetailsActivity
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.SearchBottomSheetListener
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorPreauthorizedSearchFragment
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorsPreauthorizedListActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.views.SnackbarUtil

class ElevatorFragmentOnClickListener(
    private val target: Any,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                val fragment = target as ElevatorFragment
                // Position 0 of the terminal and floor lists never passes the checks below, so a
                // call needs indexes of 1 or more; with three terminals, only positions 1 and 2 go
                // through.
                val size = fragment.terminalIdList.size
                val terminalPosition = fragment.terminalPosition
                if (1 <= terminalPosition && terminalPosition < size) {
                    val onGoingFloorIdList = fragment.onGoingFloorIdList
                    val floorCount = onGoingFloorIdList.size
                    val onGoingFloorPosition = fragment.onGoingFloorPosition
                    if (1 <= onGoingFloorPosition && onGoingFloorPosition < floorCount) {
                        // Any running countdown on the timer view is cancelled before the call is
                        // sent; a missing binding skips this step but not the call.
                        fragment.fragmentCallElevatorBinding?.pbTimer?.cancelTimer()
                        fragment.callElevator(
                            fragment.terminalIdList[fragment.terminalPosition],
                            onGoingFloorIdList[fragment.onGoingFloorPosition],
                            false
                        )
                    }
                }
            }
            1 -> {
                val holder = target as VingCardViewHolder
                val checkConnection = BaseUtil.checkConnection(holder.context)
                val context = holder.context
                // Without a connection no VingCard action runs and the user only gets a snackbar
                // anchored on the action text view; with one, a tag that matches no case does
                // nothing.
                if (!checkConnection) {
                    val message = context.resources.getString(R.string.common_enable_internet)
                    SnackbarUtil.displaySnackbar(holder.tvVingCardAction, message)
                } else {
                    // The button tag tells which VingCard action to run
                    when (view.tag) {
                        "retry" -> {
                            holder.showLoading()
                            holder.tvVingCardLoading?.text =
                                holder.itemView.context.getString(R.string.mka_getting_card_info)
                            VingCardHelper.getInstance(context).updateEndpoint()
                        }
                        "invitation_code" -> {
                            holder.showInvitationCodeProcess()
                            VingCardHelper.getInstance(context).getVingCardInvitationCode()
                        }
                        "reset" -> {
                            VingCardHelper.getInstance(context).resetVingCardSetup()
                            holder.showVingCardReset()
                        }
                        "revoke" -> {
                            VingCardHelper.getInstance(context).revokeVingCardKey()
                            holder.showVingCardRevoking()
                        }
                        "save_card" -> {
                            VingCardHelper.getInstance(context).saveVingCardCredentials()
                            holder.showSaveCredentialsProcess()
                        }
                    }
                }
            }
            2 -> {
                val activity = target as ProductDetailsActivity
                // The cart opens only when it holds at least one product, and it is launched
                // through resultLauncher so the activity gets a result back; an empty cart shows
                // an alert instead.
                if (activity.dataManager.getCartProductCount > 0) {
                    val intent = Intent(activity, CartActivity::class.java)
                    activity.resultLauncher.launch(intent)
                } else {
                    val message = activity.resources.getString(R.string.concierge_no_products_added)
                    val title = activity.resources.getString(R.string.common_alert)
                    activity.showDialogAlert(message, title)
                }
            }
            3 -> {
                val fragment = target as SearchCriteriaFragment
                // An invalid time range stops the search at once with an alert, before any other
                // field is checked.
                if (!fragment.isTimeValid) {
                    fragment.showDialogAlert(
                        fragment.getString(R.string.common_invalid_date),
                        fragment.getString(R.string.common_alert)
                    )
                } else {
                    // A unit or package location whose temporary id is empty is also cleared in
                    // the saved filter, so the search does not keep an old value.
                    if (fragment.tempPackageLocationId.isEmpty()) {
                        fragment.packageLocationId = ""
                    }
                    if (fragment.tempUnitId.isEmpty()) {
                        fragment.unitId = ""
                    }
                    // Work-order filters are checked in order: due dates, then category, then
                    // problem. The first failure shows an error and keeps the sheet open, while
                    // other filter types search straight away.
                    if (fragment.isWorkOrderFilter) {
                        // The date check runs only when both due dates are filled in, and it fails
                        // when TimeUtil.isStartDateBeforeEndDate returns false.
                        if (fragment.dueDateStartDate.isNotEmpty() && fragment.dueDateEndDate.isNotEmpty() &&
                            !TimeUtil.isStartDateBeforeEndDate(fragment.dueDateStartDate, fragment.dueDateEndDate)
                        ) {
                            fragment.displayError(fragment.context?.resources?.getString(R.string.common_end_start_same_date))
                        } else {
                            val categoryText: CharSequence? = fragment.fragmentSearchCriteriaBinding?.edWOCategory?.text
                            // Typed category text must match a picked category item; text with no
                            // selected item is an error, and the same rule applies to the problem
                            // field below.
                            if (!categoryText.isNullOrEmpty()) {
                                if (fragment.selectedWOCategoryItem == null) {
                                    fragment.displayError(fragment.context?.resources?.getString(R.string.workorder_invalid_category))
                                } else {
                                    val problemText: CharSequence? = fragment.fragmentSearchCriteriaBinding?.edWOProblem?.text
                                    if (!problemText.isNullOrEmpty()) {
                                        if (fragment.selectedWOProblemItem == null) {
                                            fragment.displayError(fragment.context?.resources?.getString(R.string.workorder_invalid_problem))
                                        } else {
                                            // Each successful path dismisses the sheet before
                                            // telling the listener to search; with a null listener
                                            // the sheet just closes.
                                            fragment.dismiss()
                                            fragment.searchFragmentListener?.onClickSearch()
                                        }
                                    } else {
                                        // An empty problem field clears any earlier problem
                                        // selection so it is not sent with the search.
                                        fragment.selectedWOProblemItem = null
                                        fragment.dismiss()
                                        fragment.searchFragmentListener?.onClickSearch()
                                    }
                                }
                            } else {
                                // An empty category field clears both the category and the problem
                                // selection before searching.
                                fragment.selectedWOCategoryItem = null
                                fragment.selectedWOProblemItem = null
                                fragment.dismiss()
                                fragment.searchFragmentListener?.onClickSearch()
                            }
                        }
                    } else {
                        fragment.dismiss()
                        fragment.searchFragmentListener?.onClickSearch()
                    }
                }
            }
            else -> {
                val activity = target as VisitorsPreauthorizedListActivity
                val analyticsNames: AnalyticsNames = activity.analyticsNames
                // The listener is attached on every click, before the visibility checks, so the
                // fragment holds this activity's callbacks even when it is not shown again.
                val listener = SearchBottomSheetListener(activity)
                val fragment: VisitorPreauthorizedSearchFragment = activity.fragment
                fragment.setListener(analyticsNames, listener)
                // The sheet is shown only when it is neither visible nor added, and not while an
                // existing dialog is showing, so repeated taps do not open it twice.
                if (!fragment.isVisible && !fragment.isAdded) {
                    if (fragment.dialog != null) {
                        val dialog: Dialog? = fragment.dialog
                        if (dialog == null || dialog.isShowing) {
                            return
                        }
                    }
                    fragment.show(activity.supportFragmentManager, "search_criteria_search")
                }
            }
        }
    }
}
