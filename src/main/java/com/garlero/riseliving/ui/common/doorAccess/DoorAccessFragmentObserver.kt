/*
 * One LiveData observer serves four screens. classId picks the branch, the constructor's fragment
 * is cast to the screen that branch expects, and the event is cast to that branch's payload type.
 * Id 0 handles an open-door response on DoorAccessFragment, 1 a sign-up result on
 * SignUpStepTwoFragment, 2 a Blubox device list on BluboxViewHolder, and any other id a
 * notification count on StaffHostActivity. A mismatched classId, fragment or payload, or a null
 * event, throws at the cast.
 */
package com.garlero.riseliving.ui.common.doorAccess

import androidx.lifecycle.Observer

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.models.staff.notification.NotificationCountResponse
import com.garlero.riseliving.ui.common.signupStepTwo.view.SignUpStepTwoFragment
import com.garlero.riseliving.ui.common.signupStepTwo.view.SignUpStepTwoFragmentObserver
import com.garlero.riseliving.ui.resident.automation.blubox.holder.BluboxViewHolder
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.view.BluboxDoorListFragment
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible

import kotlin.Pair

class DoorAccessFragmentObserver(
    private val classId: Int, private val fragment: Any,
) : Observer<Any?> {
    override fun onChanged(event: Any?) {
        when (classId) {
            0 -> {
                event as OpenAuthenticatedDoorResponse
                (fragment as DoorAccessFragment).apply {
                    hideProgress()
                    // A non-empty errorMessage takes precedence, so only one of errorMessage and
                    // msg is shown.
                    if (event.errorMessage.isNullOrEmpty().not()) {
                        displayError(event.errorMessage)
                    } else {
                        displaySuccess(event.msg)
                    }
                    // Either answer resets the door's row. indexOfFirst returns -1 when the door
                    // id is not in the list, so the index check below skips the row reset.
                    val index =
                        searchDoorBeaconList.indexOfFirst { it.id == event.doorId }
                    if (index >= 0) {
                        // findViewHolderForAdapterPosition returns null for a row that is not
                        // currently laid out, so an off-screen door's row is not cleared here.
                        binding?.rvData?.findViewHolderForAdapterPosition(index)?.let {
                            if (it is DoorAccessAdapter.DoorAccessViewHolder) {
                                doorAccessAdapter?.clearData(index, it)
                            }
                        }
                    }
                }
            }

            1 -> {
                event as Result<*>
                (fragment as SignUpStepTwoFragment).apply {
                    when (event) {
                        is Result.Loading -> showProgress()
                        is Result.Success<*> -> {
                            // Success carries a Pair whose first element is read as the email.
                            // Neither path of Success calls hideProgress, and a null email ends
                            // the branch with nothing further done.
                            val email = (event.data as Pair<*, *>).first as String?
                            if (email != null) {
                                // The profile result is delivered to SignUpStepTwoFragmentObserver
                                // with id 0, bound to viewLifecycleOwner so it stops receiving
                                // once the fragment's view is destroyed.
                                signUpStepTwoViewModel.getProfileEvent.observe(
                                    viewLifecycleOwner,
                                    SignUpStepTwoFragmentObserver(0, fragment)
                                )
                                signUpStepTwoViewModel.getAuth0Profile(
                                    email,
                                    "signUp"
                                )
                            }
                        }

                        is Result.Failure -> {
                            // Failure is the only case in this branch that makes clContent visible
                            // again.
                            hideProgress()
                            displayError(event.exception.message)
                            binding?.clContent?.visible()
                        }

                        else -> {}
                    }
                }
            }

            2 -> {
                event as ArrayList<BluBoxDeviceInformation>
                (fragment as BluboxViewHolder).apply {
                    hideLoading()
                    binding.apply {
                        // The tag records the toggle's state: "hideDoor" while a non-empty list is
                        // shown and "noDoorExist" when the list is empty and the container is
                        // hidden.
                        if (event.isNotEmpty()) {
                            tvShowHideDoor.text =
                                context.resources.getString(R.string.hide_door)
                            tvShowHideDoor.tag = "hideDoor"
                            // The list fragment is created and added only while it is null.
                            // setDoorList runs on every non-empty emission.
                            if (bluboxDoorFragment == null) {
                                if (bluboxDoorFragment == null) {
                                    bluboxDoorFragment =
                                        BluboxDoorListFragment.newInstance()
                                    fragmentManager.beginTransaction().apply {
                                        bluboxDoorFragment?.let {
                                            add(
                                                R.id.flBluboxDoor,
                                                it,
                                                "BluboxDoorFragment"
                                            )
                                            // commitAllowingStateLoss lets the add go through even
                                            // after the host's state has been saved, and in that
                                            // case the add is not kept if that saved state is
                                            // later restored.
                                            commitAllowingStateLoss()
                                        }
                                    }
                                }
                            }
                            bluboxDoorFragment?.setDoorList(event)
                            flBluboxDoor.visible()
                            hideLoading()
                            tvShowHideDoor.visible()
                            tvShowHideDoor.text =
                                context.resources.getString(R.string.hide_door)
                            tvShowHideDoor.tag = "hideDoor"
                        } else {
                            flBluboxDoor.gone()
                            tvShowHideDoor.visible()
                            tvShowHideDoor.text =
                                context.resources.getString(R.string.no_door_exist)
                            tvShowHideDoor.tag = "noDoorExist"
                        }
                    }
                }
            }

            else -> {
                event as NotificationCountResponse
                (fragment as StaffHostActivity).apply {
                    // Counts are applied only when enableTasks is exactly false. A true value, or
                    // a null setting or validateSettingPropertyData, skips the whole branch.
                    if (dbHelper.validateSettingPropertyData?.enableTasks == false) {
                        // With an error message the flags keep their previous values, but they are
                        // still posted and the menus still refreshed. For example, myTaskCount 3
                        // and allTasksCount 0 give isMyTasksEnable true and isAllTasksEnable
                        // false.
                        if (event.errorMessage.isNullOrEmpty()) {
                            isMyTasksEnable = event.myTaskCount > 0
                            isAllTasksEnable = event.allTasksCount > 0
                        }
                        // With "wom" service category access the all-tasks flag is posted,
                        // otherwise the my-tasks flag. postValue hands the value to the main
                        // thread, so observers see it after this call returns.
                        if (isServiceCategoryAccess("wom", false)) {
                            notificationCountViewModel?.mutableIsActiveTask?.postValue(
                                isAllTasksEnable
                            )
                        } else {
                            notificationCountViewModel?.mutableIsActiveTask?.postValue(
                                isMyTasksEnable
                            )
                        }
                        setUpdatedTabMenus(false)
                    }
                }
            }
        }
    }
}
