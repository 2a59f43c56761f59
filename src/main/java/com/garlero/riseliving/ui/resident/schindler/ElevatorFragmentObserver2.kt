/*
 * Routes a LiveData emission to one of four screens by classId, casting both the payload and the
 * held BaseFragment to the types that branch expects. Branch 0 fills the elevator's going-to floor
 * picker or shows an empty or error state, and may start a timeout timer. Branch 1 forwards
 * comment images, and branch 2 closes a lease renewal screen on success. Any other classId handles
 * a page of package results. The classId given at construction must match the fragment and
 * payload, or a cast throws ClassCastException; the observer keeps no state of its own and changes
 * only the fragment.
 */
package com.garlero.riseliving.ui.resident.schindler

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.staff.packages.AdditionalPackageResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.circularProgressTimer.TimeFormatEnum
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseSubmitResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalOfferDetailsFragment
import com.garlero.riseliving.ui.staff.packagesList.PackageListFragment
import com.garlero.riseliving.visible

class ElevatorFragmentObserver2(private val fragment: BaseFragment, private val classId: Int) :
    Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (classId) {
            0 -> {
                val floors = t as FloorResponse
                val self = fragment as ElevatorFragment
                self.hideProgress()

                // Both lists are cleared before any branch runs, so an error or empty response
                // never leaves floors from an earlier emission in them.
                self.onGoingFloorIdList.clear()
                self.onGoingFloorNameList.clear()

                if (!floors.errorMessage.isNullOrEmpty()) {
                    // On error the picker is hidden, and the going-to label and the empty-state
                    // text show the server's message.
                    self.fragmentCallElevatorBinding?.mvpGoingTo?.gone()
                    self.fragmentCallElevatorBinding?.tvGoingTo?.visible()
                    self.fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.text = floors.errorMessage.takeUnless { it.isNullOrEmpty() } ?: self.context?.resources?.getString(R.string.elevator_access_no_floor_found)
                    self.fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.visible()
                } else {
                    if (!floors.floorList.isNullOrEmpty()) {
                        self.updateOnGoingToFloorResponse(self.context?.resources?.getString(R.string.elevator_select_going_to_floor), floors)
                        // The stored position and the picker's value are both set to 1, keeping
                        // the two in step after the list is loaded.
                        self.onGoingFloorPosition = 1
                        self.fragmentCallElevatorBinding?.mvpGoingTo?.value = 1
                        self.fragmentCallElevatorBinding?.tvCallElevator?.visible()

                        // The timer runs only when the helper reports physical presence and the
                        // screen was opened by an NFC tap.
                        if (self.dbHelper.isSchindlerPhyicalPresence() && self.isNfcTap()) {
                            self.fragmentCallElevatorBinding?.pbTimer?.visible()
                            // If this first startTimer call returns true, the method returns
                            // without setting a listener or a finish observer. Otherwise a
                            // listener is set with 30, SECONDS and 1, and the timer is started
                            // again.
                            if (self.fragmentCallElevatorBinding?.pbTimer?.startTimer(self.timerViewModel) == true) {
                                return
                            }
                            self.fragmentCallElevatorBinding?.pbTimer?.setCircularTimerListener(
                                StartTimeOutTimerListener(), 30,
                                TimeFormatEnum.SECONDS, 1
                            )
                            self.fragmentCallElevatorBinding?.pbTimer?.startTimer(self.timerViewModel)

                            // A new StartTimeOutTimerObserver is added on each such response, tied
                            // to viewLifecycleOwner so it is removed when the fragment's view is
                            // destroyed.
                            self.timerViewModel.observeOnTimerFinish().observe(
                                self.viewLifecycleOwner, StartTimeOutTimerObserver(self, 0)
                            )
                        }
                    } else {
                        // With no floors the position drops to 0 and the response's msg is shown
                        // with no floor list; only an NFC tap also opens the no-floor bottom
                        // sheet.
                        if (self.isNfcTap()) {
                            self.onGoingFloorPosition = 0
                            self.updateOnGoingToFloorResponse(floors.msg, null)
                            self.noFloorAlertBottomSheet.show(
                                self.childFragmentManager, "noFloorAlertBottomSheet"
                            )
                        } else {
                            self.onGoingFloorPosition = 0
                            self.updateOnGoingToFloorResponse(floors.msg, null)
                        }
                    }
                }
            }

            1 -> {
                fragment as CommentsFragment
                // The target type comes from the commentImages parameter, so nothing is checked at
                // this line. A wrong payload type fails later, where the value is used.
                fragment.addNewCommentInThread(commentImages = uncheckedCast(t))
            }

            2 -> {
                fragment as RenewalOfferDetailsFragment
                // The dialog is dismissed before the payload cast, so it closes even if that cast
                // then throws.
                fragment.progressAlertDialog?.dismiss()
                val response = t as LeaseSubmitResponse
                when {
                    // An error keeps the user on the screen; success notifies the content listener
                    // and then navigates back.
                    !response.errorMessage.isNullOrEmpty() -> {
                        // Display Api Error to User
                        fragment.displayError(response.errorMessage)
                    }

                    else -> {
                        fragment.contentUpdateListener?.onContentUpdate()
                        fragment.activity?.onBackPressed()
                    }
                }
            }

            else -> {
                val packageResponse = t as AdditionalPackageResponse
                fragment as PackageListFragment
                // Called for every response, and once more on the error path.
                fragment.onContentLoadEnd()

                if (!packageResponse.errorMessage.isNullOrEmpty()) {
                    // The check reads errorMessage, but the text shown is message, and nothing is
                    // shown when message is null.
                    val errorMessage = packageResponse.message
                    errorMessage?.let { fragment.displayError(errorMessage) }
                    fragment.onContentLoadEnd()
                } else {
                    fragment.isServerDataLoaded = true

                    val results = packageResponse.results
                    // Fewer than 10 results marks the last page: 7 results set it, 10 do not. A
                    // null list leaves the flag unchanged.
                    if (results != null && (results.isEmpty() || results.size < 10)) {
                        fragment.setLastPage(true)
                    }

                    // Only the first page of a listing without a search is cached to the database.
                    if (fragment.numberOfPages == 1 && !fragment.isSearchApply) {
                        fragment.dbHelper.saveArrayToDBAsync(packageResponse.results)
                    }

                    // A missing count becomes 0, which also hides select-all below.
                    val listCount: Int = packageResponse.listCount ?: 0
                    fragment.showList(packageResponse.results, listCount)
                    // The sign-off button shows only when the "packageStatus" argument is 1; a
                    // missing argument reads as 0 and hides it.
                    if (fragment.arguments?.getInt("packageStatus", 0) == 1) {
                        fragment.packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(true)
                    } else {
                        fragment.packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(false)
                    }

                    // Select-all shows only for more than one item with at least one filter set.
                    // For example, listCount 5 with a unit set shows it, while listCount 1 never
                    // does.
                    if (listCount > 1 && (fragment.unitId.isNotEmpty() || fragment.packageLocationId.isNotEmpty() || fragment.startDate.isNotEmpty() || fragment.endDate.isNotEmpty() || fragment.carrier.isNotEmpty())) {
                        fragment.packageViewModel?.mutableShowHideSelectAll?.postValue(true)
                    } else {
                        fragment.packageViewModel?.mutableShowHideSelectAll?.postValue(false)
                    }
                }
            }
        }
    }

    // Unchecked cast whose target type is taken from the call site
    @Suppress("UNCHECKED_CAST")
    private fun <T> uncheckedCast(value: Any?): T = value as T
}
