/*
 * Reacts to observed values by choosing a branch from the `classId` given at construction. For 0
 * it fills the current-floor picker of an `ElevatorFragment` from a `TerminalResponse`, keeping
 * `terminalIdList` and `terminalNameList` index-aligned so a picker index selects both id and
 * name. For 1 it ignores the value and reloads a `CommentsFragment` from page one. For any other
 * id it saves a `LeaseOffers` and then opens its details screen.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.os.Bundle
import androidx.lifecycle.Observer
import com.norvevik.mobileaccesscore.ExternalLambda2
import com.norvevik.mobileaccesscore.ExternalLambda3
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.schindler.TerminalResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalListFragment
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalListItemClickListener
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalOfferDetailsFragment

class ElevatorTerminalObserver(
    private val fragment: BaseFragment,
    private val classId: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                val response = value as TerminalResponse
                with(fragment as ElevatorFragment) {
                    // Progress is hidden before branching, so both error and success paths end it.
                    hideProgress()
                    if (!response.errorMessage.isNullOrEmpty()) {
                        currentFloorNotFound(response.errorMessage)
                    } else {
                        // Both lists are cleared together, so they stay aligned and are left empty
                        // when no terminals arrive.
                        terminalIdList.clear()
                        terminalNameList.clear()
                        if (response.data?.terminalList?.isNotEmpty() == true) {
                            // First entry is the "select current floor" prompt
                            terminalIdList.add("-1")
                            terminalNameList.add(context?.resources?.getString(R.string.elevator_access_select_current_floor) ?: "")
                            response.data?.terminalList?.let {
                                it.map {
                                    val id = it.id
                                    // Terminals without an id are skipped along with their names
                                    // to keep the lists aligned, and a null name becomes an empty
                                    // label.
                                    if (id != null) {
                                        terminalIdList.add(id)
                                        terminalNameList.add(it.name ?: "")
                                    }
                                }
                            }
                            // Index 0 is the prompt entry, so the picker starts there.
                            fragmentCallElevatorBinding?.mvpCurrentFloor?.minValue = 0
                            if (isNfcTap()) {
                                // `indexOf` gives -1 when the tapped id is missing or absent from
                                // the list. For example, with ids ["-1","A","B"] and `terminal_id`
                                // "B", the position is 2. The picker is disabled because the tap
                                // fixes the current floor.
                                terminalPosition = terminalIdList.indexOf(arguments?.getString("terminal_id"))
                                fragmentCallElevatorBinding?.mvpCurrentFloor?.isEnabled = false
                                // The range excludes both the prompt at 0 and the not-found result
                                // of -1.
                                if (terminalPosition in 1..<terminalIdList.size) {
                                    onCurrentFloorSelection()
                                } else {
                                    // When the tapped terminal is unknown, the going-to views stay
                                    // hidden.
                                    fragmentCallElevatorBinding?.mvpGoingTo?.gone()
                                    fragmentCallElevatorBinding?.tvGoingTo?.gone()
                                    fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.gone()
                                }
                            } else {
                                // Without a tap, the first real terminal (index 1) is preselected,
                                // and only this path lets the user scroll the picker.
                                terminalPosition = 1
                                onCurrentFloorSelection()
                                fragmentCallElevatorBinding?.mvpCurrentFloor?.setOnScrollListener(ExternalLambda2(this))
                            }
                            // The last valid index is the number of names minus one, which covers
                            // the prompt plus each kept terminal.
                            fragmentCallElevatorBinding?.mvpCurrentFloor?.maxValue = terminalNameList.size - 1
                            fragmentCallElevatorBinding?.mvpCurrentFloor?.value = terminalPosition
                            fragmentCallElevatorBinding?.mvpCurrentFloor?.setFormatter(ExternalLambda3(this))
                            fragmentCallElevatorBinding?.tvEmptyCurrentFloor?.gone()
                            fragmentCallElevatorBinding?.mvpCurrentFloor?.visible()
                            fragmentCallElevatorBinding?.tvCurrentFloor?.visible()
                        } else {
                            // An empty or missing terminal list is reported using the response's
                            // `msg`.
                            currentFloorNotFound(response.msg)
                        }
                    }
                }
            }
            1 -> {
                with(fragment as CommentsFragment) {
                    // Paging restarts at the first page before the list is fetched again.
                    numberOfPages = 1
                    getListData(numberOfPages)
                }
            }
            else -> {
                val offerDetails = value as LeaseOffers
                with(fragment as RenewalListFragment) {
                    // Taps are ignored while a pull-to-refresh is running.
                    if (binding?.refreshLayout?.isRefreshing == false) {
                        val bundle = Bundle()
                        bundle.putString("termId", offerDetails.termId)
                        bundle.putString("title", "")
                        bundle.putBoolean("isDefaultToolbarVisible", false)
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        bundle.putString("toolbarType", "toolbarWithBackIcon")
                        // The full offer is stored, while the bundle carries only termId: the
                        // details, which read the stored offer, open once it is saved.
                        dbHelper.saveObjectToDBAsync(offerDetails, object : OnDBDataLoadedListener {
                            override fun onDBDataSaved() {
                                // The details screen is created and pushed only inside the save
                                // callback, after the offer has been stored.
                                val fragment = RenewalOfferDetailsFragment.newInstance(bundle)
                                HandleBackStack.addFragmentAndBackStack(R.id.navigation_features, fragment)
                                fragment .setOnContentUpdateListener(RenewalListItemClickListener(this@with))
                            }
                        })
                    }
                }
            }
        }
    }
}
