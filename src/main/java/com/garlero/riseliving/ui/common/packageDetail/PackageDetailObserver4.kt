/*
 * Handles LiveData emissions for three screens, chosen by id, by casting the stored fragment to
 * that screen's type and the value to its response type. Branch 0 applies a package
 * picked/unpicked response to a package detail fragment, updating the sign-off state and
 * refetching details. Branch 1 and the remaining ids follow Result states, showing progress on
 * Loading and hiding it on Failure or Success. On success, branch 1 shows a localized alert for
 * the new assignment. The last branch stores the task, goes back, and for a new task opens its
 * detail screen.
 */
package com.garlero.riseliving.ui.common.packageDetail

import android.os.Bundle
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AddAssignmentResponse
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.AddAssignmentFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.utils.LocalizationUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

class PackageDetailObserver4(private val fragment: BaseFragment, private val id: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when(id) {
            0 -> {

                val response = value as PackagePickedUnPickedResponse
                val fragment = this.fragment as PackageDetailFragment

                fragment.fragmentPackageDetailBinding.progressBar.gone()
                // A non-null messageKey marks success. The key is parsed with toInt and used as a
                // string resource id for the alert.
                if (response.messageKey != null) {
                    response.messageKey?.let {
                        fragment.showDialogAlert(
                            fragment.context?.resources?.getString(it.toInt()),
                            ""
                        )
                    }
                    // These steps run only when dataManager.isResident is false. The sign-off
                    // button is given the grey inactive colours and the false flag, location
                    // changes are disabled, and the button stays visible.
                    if (!fragment.dataManager.isResident) {
                        fragment.setButtonSignOffState(
                            R.color.darkGreyBackground,
                            R.color.inactiveTabTextColor,
                            false
                        )
                        fragment.enableChangeLocation(false)
                        fragment.fragmentPackageDetailBinding.btnSignOff.visible()
                    }
                    fragment.isPackagePickedOrNotPicked = true
                    fragment.isSigned = true
                    // mReloadList holds isSigned, which was just set to true, so the comment list
                    // reload is posted with true.
                    val mReloadList = fragment.isSigned
                    fragment.isAddedNewPost = false
                    // The selections are cleared and the additional-package section is hidden
                    // before details are fetched again with isAddedNewPost set to false.
                    fragment.packageSelectViewModel.selectedUnpickedDetailPackages.clear()
                    fragment.fragmentPackageDetailBinding.clAdditionalPackage.gone()
                    fragment.getPackageDetail(fragment.isAddedNewPost)
                    fragment.commentSharedViewModel?.mutableReloadCommentList?.postValue(mReloadList)
                } else {
                    // When both messageKey and errorMessage are null, nothing is shown beyond
                    // hiding the progress bar.
                    if (response.errorMessage != null) {
                        fragment.showDialogAlert(response.errorMessage ?: "", "")
                    }
                }
            }
            1 ->{
                val resultMutableResource = value as Result<*>
                val fragment = this.fragment as AddAssignmentFragment

                // Loading is matched by equality here, while the last branch matches it with is.
                if (resultMutableResource == Result.Loading){
                    fragment.showProgress()
                }else if (resultMutableResource is Result.Failure){
                    resultMutableResource.exception.message?.let { fragment.toast(it) }
                    fragment.hideProgress()
                    // On failure the done button is made clickable again. The toast is skipped
                    // when the exception has no message.
                    ViewUtil.setClickableButton(fragment.fragmentAddAssignmentBinding?.tvDone, true)
                }else if (resultMutableResource is Result.Success){
                    val serviceId =((resultMutableResource as Result.Success<*>).data as AddAssignmentResponse).id
                    // The localized message replaces the response message only when it is
                    // non-null; otherwise the server message is shown.
                    var uploadMessage = LocalizationUtil.getAddEditAssignmentMessage(fragment.context,(resultMutableResource.data as AddAssignmentResponse).messageKey,(resultMutableResource.data as AddAssignmentResponse).message,(resultMutableResource.data as AddAssignmentResponse).messageDynamicChars,(resultMutableResource.data as AddAssignmentResponse).messageDynamicTranslationList)
                    if (uploadMessage != null) {
                        (resultMutableResource.data as AddAssignmentResponse).message = uploadMessage
                    }
                    val title = (resultMutableResource.data as AddAssignmentResponse).message
                    val codeMsgTitle = fragment.resources.getString(R.string.common_alert)
                    // The response id is passed on as serviceId.
                    fragment.showDialogAlert(title, codeMsgTitle, serviceId = serviceId)
                    fragment.hideProgress()
                }
            }
            else ->{
                val resultMutableResource = value as Result<*>
                val fragment = this.fragment as AddEditTaskFragment

                if (resultMutableResource is Result.Loading) {
                    fragment.showProgress()
                } else if (resultMutableResource is Result.Failure) {
                    fragment.hideProgress()
                    fragment.displayError(resultMutableResource.exception.message)
                } else if (resultMutableResource is Result.Success<*>) {
                    fragment.hideProgress()
                    (resultMutableResource.data as TasksResponse).taskResult?.let {
                        fragment.sharedTaskViewModel.taskItem = it
                        fragment.dataManager.isFeatureListUpdateNeeded = true
                        fragment.displayError((resultMutableResource.data as TasksResponse).msg)
                        // This is set through value, so the event's active observers see the task
                        // id at once on this thread.
                        fragment.sharedTaskViewModel
                            .updateTasksDetailEvent.value =
                            (resultMutableResource.data as TasksResponse).taskResult?.id

                        // The form is popped first. Then, for a new task (isEdit false), the task
                        // detail fragment is pushed onto the active menu's back stack with the
                        // bundle built below.
                        fragment.activity?.onBackPressed()
                        if (!fragment.isEdit) {
                            val bundle = Bundle()
                            bundle.putString(
                                "service_id",
                                (resultMutableResource.data as TasksResponse).taskResult?.id
                            )
                            bundle.putString("property_id", fragment.propertyID)
                            bundle.putInt(
                                "myTasks",
                                fragment.arguments?.getInt("myTasks") ?: 0
                            )
                            bundle.putBoolean("isDefaultToolbarVisible", false)
                            bundle.putBoolean("isVisibleBottomTabs", false)
                            HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(),TaskDetailFragment.newInstance(bundle))
                        }
                    }
                }
            }
        }
    }
}
