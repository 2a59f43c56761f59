/*
 * Routes taps on RecyclerView rows to one of two host fragments, chosen by the classId passed at
 * construction. With classId 0 the host must be a PackageDetailFragment, and a tap opens a new
 * detail screen for the tapped additional package on the active menu's back stack. With any other
 * value the host must be a SearchCriteriaPackagesFragment, and a tap makes the tapped carrier the
 * only selected one. If the host does not match the classId, the casts throw ClassCastException.
 */
package com.garlero.riseliving.ui.common.packageDetail

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.packagesList.SearchCriteriaPackagesFragment
import com.garlero.riseliving.utils.RvItemClickSupport

class PackageDetailItemClickListener(
    private val fragment: Fragment,
    private val classId: Int
) : RvItemClickSupport.OnItemClickListener {
    override fun onItemClicked(recyclerView: RecyclerView?, position: Int, view: View?) {
        when (classId) {
            0 -> {
                fragment.let {
                    // Positions outside additionalPackageList are ignored, so with an empty list
                    // every tap does nothing.
                    if (position in (it as PackageDetailFragment).additionalPackageList.indices) {
                        val bundle = Bundle()
                        bundle.putString(
                            "service_id",
                            it.additionalPackageList[position].id
                        )
                        // The new detail screen is told to use a back-icon toolbar and to hide
                        // both the default toolbar and the bottom tabs.
                        bundle.putString(
                            "toolbarType",
                            "toolbarWithBackIcon"

                        )
                        bundle.putBoolean(
                            "isDefaultToolbarVisible",
                            false
                        )
                        bundle.putBoolean(
                            "isVisibleBottomTabs",
                            false
                        )
                        HandleBackStack.addFragmentAndBackStack(
                            HandleBackStack.activeMenu,
                            PackageDetailFragment.newInstance(
                                bundle
                            )
                        )
                    }
                }
            }

            else -> {
                fragment.let {
                    (it as SearchCriteriaPackagesFragment).carrierList.forEach {
                        // Every carrier is cleared before the bounds check, so at most one stays
                        // selected, and an out-of-range position leaves none selected.
                        it.selected = false
                    }
                    if (position in it.carrierList.indices) {
                        it.carrierList[position].selected = true
                        it.setCarrier(it.carrierList[position].name)
                        // The whole adapter is refreshed because two rows change at once, the old
                        // selection and the new one.
                        it.carrierAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
