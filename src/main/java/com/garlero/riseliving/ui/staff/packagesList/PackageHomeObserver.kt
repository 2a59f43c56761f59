/*
 * Handles LiveData values by classId. With 0, the value is a pick/unpick response for
 * PackageHomeFragment that acts on the selected picked packages; with any other id, it is a String
 * passed to HomeDiscoverLinkFragment.displayError. The fragment is cast to the type each id needs,
 * so a mismatch throws ClassCastException. On success the fragment shows the keyed message,
 * requests a list refresh and removes each selected picked package from the current pager page. It
 * then clears the selection, updates the marked button and hides select-all when the page is
 * empty.
 */
package com.garlero.riseliving.ui.staff.packagesList

import androidx.lifecycle.Observer
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.discover.view.homeDiscoverLink.HomeDiscoverLinkFragment

class PackageHomeObserver(private val fragment: BaseFragment, private val classId: Int) :
    Observer<Any> {

    override fun onChanged(it: Any) {
        when (classId) {
            0 ->{
                val response = it as PackagePickedUnPickedResponse
                (fragment as PackageHomeFragment).let { fragmentHome ->
                    fragmentHome.hideProgress()
                    // A non-null messageKey means success; a null one leads to errorMessage
                    // instead, and nothing is shown if that is null too.
                    if (response.messageKey != null) {
                        fragmentHome.hideProgress()
                        response.messageKey?.toInt()
                            ?.let { message ->
                                fragmentHome.showDialogAlert(
                                    fragmentHome.context?.resources?.getString(
                                        message
                                    ), ""
                                )
                            }
                        fragmentHome.isPackageListRefresh = true
                        // Exceptions from the page lookup or removal are only printed, so the
                        // selection is still cleared below.
                        try {
                            fragmentHome.let {
                                // Each selected picked package is removed from the page at the
                                // current pager index, or page 0 when the binding or pager is
                                // null.
                                it.selectPackageViewModel.selectedPickedPackages.onEach { packages ->
                                    fragmentHome.let { fragmentHome ->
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
                        fragmentHome.let {
                            // The selection is cleared before btnMarkedVisible, so the button
                            // update sees an empty set.
                            it.selectPackageViewModel.selectedPickedPackages.clear()
                            it.btnMarkedVisible()
                            it.adapter?.let {adapter->
                                val currentPos = it.fragmentPackageBinding?.vpPager?.currentItem ?: 0
                                val currentFragment = adapter.getFragment(currentPos)

                                // Only a non-null, empty list hides the select-all row.
                                if (currentFragment?.pickedUnPickedPackageList?.isEmpty() == true) {
                                    it.fragmentPackageBinding?.llSelectAll?.gone()
                                }
                            }
                        }
                    }else {
                        response.errorMessage?.let { errorMessage ->
                            fragmentHome.showDialogAlert(errorMessage, "")
                        }
                    }
                }

            }

            else->{
                (fragment as HomeDiscoverLinkFragment).displayError(it as String)
            }
        }

    }

}
