/*
 * Handles a LiveData value for one of two screens, chosen by classId: 0 reads it as a package
 * pick/unpick response for PackageHomeFragment, and any other id reads it as an add-group-member
 * response for AddAdminsActivity. Both first and the value are cast without checks, so they must
 * match the id or onChanged throws ClassCastException. In the package case, a non-null messageKey
 * marks success. The fragment then shows the keyed string, flags the list for refresh, removes the
 * selected unpicked packages from the visible page, clears the selection and hides select-all once
 * that page is empty.
 */
package com.garlero.riseliving.ui.staff.packagesList

import androidx.lifecycle.Observer
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.ui.common.messages.groupInfo.AddAdminsActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.AddGroupAdminListener
import com.garlero.riseliving.utils.views.SnackbarUtil

class PackageHomeAdminObserver(private val first: Any, private val classId: Int) :
    Observer<Any> {
    override fun onChanged(it: Any) {
        when (classId) {
            0 -> {
                val response = it as PackagePickedUnPickedResponse
                val fragmentHome = first as PackageHomeFragment
                fragmentHome.let {
                    it.hideProgress()
                    // When messageKey is null only errorMessage is shown, and nothing is shown if
                    // that is null as well.
                    if (response.messageKey != null) {

                        // The key is converted with toInt and passed to getString as a string
                        // resource id, with an empty second argument to the alert.
                        response.messageKey?.toInt()
                            ?.let { message ->
                                it.showDialogAlert(
                                    it.context?.resources?.getString(
                                        message
                                    ), ""
                                )
                            }
                        // The refresh flag is set before the removal step, so it stays set even if
                        // that step throws.
                        it.isPackageListRefresh = true
                        // An exception from the page lookup or removeItem is only printed, so the
                        // selection is still cleared below.
                        try {
                            it.let {
                                // Each selected package is removed from the page at the pager's
                                // current index, which defaults to 0 when the binding or pager is
                                // null.
                                it.selectPackageViewModel.selectedUnpickedPackages.onEach { packages ->
                                    it.let { fragmentHome ->
                                        fragmentHome.adapter?.let { adapter ->
                                            adapter.getFragment(
                                                fragmentHome.fragmentPackageBinding?.vpPager?.currentItem
                                                    ?: 0
                                            )?.removeItem(packages)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        it.let {
                            // The selection is cleared after removal and before btnSignOffVisible,
                            // so that call sees an empty selection.
                            it.selectPackageViewModel.selectedUnpickedPackages.clear()
                            it.btnSignOffVisible()

                            it.adapter?.let { adapter ->
                                val currentPos = it.fragmentPackageBinding?.vpPager?.currentItem ?: 0
                                val currentFragment = adapter.getFragment(currentPos)

                                // The row is hidden only when the page's list is non-null and
                                // empty; a null list leaves it visible.
                                if (currentFragment?.pickedUnPickedPackageList?.isEmpty() == true) {
                                    it.fragmentPackageBinding?.llSelectAll?.gone()
                                }
                            }
                        }
                    } else {
                        response.errorMessage?.let { errorMessage ->
                            it.showDialogAlert(errorMessage, "")
                        }
                    }
                }
            }
            else -> {
                // This branch covers every classId other than 0, and the progress indicator is
                // hidden first in both outcomes.
                val response = it as AddGroupChatMemberResponse
                val activity = first as AddAdminsActivity
                activity.hideProgress()
                val errorResponse = response.errorMessage
                // A null or empty errorMessage counts as success: the message, if present, appears
                // in a short snackbar anchored to vpPager, with a listener built from the response
                // and activity.
                if (errorResponse.isNullOrEmpty()) {
                    response.message?.let {
                        SnackbarUtil.displaySnackbarShortWithListener(activity.applicationContext, activity.activityNeighborsBinding.vpPager, it, AddGroupAdminListener(response, activity))
                    }
                } else {
                    activity.displayErrorSnackBar(errorResponse)
                }
            }
        }

    }

}
