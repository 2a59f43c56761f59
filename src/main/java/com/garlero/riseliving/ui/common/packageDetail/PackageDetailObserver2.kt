/*
 * Routes each LiveData emission to one of three handlers picked by classId, casting both the owner
 * and the value to the types that handler expects. Branch 0 reacts to a package-location update on
 * a package detail fragment. Branch 1 builds blank custom fields on an add-assignment fragment
 * from realm results. Any other id applies a user registration response to a helper and then
 * detaches that helper's registration observer. The classId must match the owner and the emitted
 * type, or the casts throw ClassCastException.
 */
package com.garlero.riseliving.ui.common.packageDetail

import androidx.lifecycle.Observer
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.assignments.CustomField
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.AddAssignmentFragment
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathHelper
import com.garlero.riseliving.utils.BaseUtil
import io.realm.RealmResults

class PackageDetailObserver2 (private val owner: Any, private val classId: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when(classId) {
            0 -> {
                val message = value as String

                (owner as PackageDetailFragment).isPackageLocationChanged = true
                owner.fragmentPackageDetailBinding.progressBar.gone()
                // A non-empty message counts as success: it posts a comment reload and shows an
                // alert with an empty second argument. An empty message goes to handleError
                // instead.
                if (message.isNotEmpty()) {
                    owner.commentSharedViewModel?.mutableReloadCommentList?.postValue(true)
                    owner.showDialogAlert(message, "")
                } else {
                    owner.handleError()
                }
            }
            1 -> {
                val customFieldLiveData = value as RealmResults<CategoryAssignments>?

                val fragment = owner as AddAssignmentFragment

                if (customFieldLiveData != null) {
                    // The as? cast yields null when copyFromRealm returns a different list type,
                    // and then nothing is added.
                    val changeAssignmentsList = fragment.mRealm.copyFromRealm(customFieldLiveData) as? ArrayList<CategoryAssignments>
                    changeAssignmentsList?.forEach {
                        // Only the category whose id equals categoryId contributes. Each of its
                        // fields is copied with its name and required flag but an empty value, and
                        // customFields is not cleared, so every emission appends.
                        if (it.id == fragment.categoryId){
                            it.customFields?.forEach { customField ->
                                val newCustomField = CustomField()
                                newCustomField.value = ""
                                newCustomField.name = customField.name
                                newCustomField.isRequired = customField.isRequired
                                fragment.customFields.add(newCustomField)
                            }
                        }
                    }
                }
            }
            else -> {
                val addUserResponse = value as AddOpenPathUserResponse

                val openPathHelper = owner as OpenPathHelper

                // A null payload, a null token or an empty token all take the failure path.
                if (addUserResponse.openPathData?.token.isNullOrEmpty()) {
                    openPathHelper.isResetInProgress = false
                    addUserResponse.msg?.let {
                        openPathHelper.activityInstance?.showSnackBarMessage(it)
                    }
                    openPathHelper.openPathState = "IDEAL"
                    openPathHelper.openPathViewModel?.observeOnOpenPathState()?.postValue("REGISTER_FAILED")
                } else {
                    // The registered flag, token and creation time are all stored before
                    // callProvision runs.
                    openPathHelper.dataManager?.isOpenPathUserRegister = true
                    openPathHelper.dataManager?.openPathMobileAccessToken = addUserResponse.openPathData?.token
                    openPathHelper.dataManager?.openPathTokenCreatedTime = BaseUtil.getCurrentTimeInMilliSecond()
                    openPathHelper.openPathState = "REGISTER_SUCCESS"
                    openPathHelper.openPathViewModel?.observeOnOpenPathState()?.postValue("REGISTER_SUCCESS")
                    openPathHelper.callProvision()
                }
                // This runs after both the success and the failure outcome.
                openPathHelper.mutableAddUserResponseLiveData.removeObserver(openPathHelper.registerUserDataObserver)
            }
        }
    }
}
