/*
 * Reacts to LiveData emissions for two fragments, with classId picking which one. Branch 0 stores
 * the active-task flag on FeaturesFragment, passes it to its view model and re-reads the cached
 * feature list. The other branch appends a received list to the assignments list.
 */
package com.garlero.riseliving.ui.staff.features.views

import androidx.lifecycle.Observer
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment

// classId 0 reacts to the active task flag of FeaturesFragment; any other value fills the assignments list.
class FeaturesFragmentObserver (_item1 : BaseFragmentWithScrollRecyclerView, private val classId: Int) : Observer<Any> {
    private val item1 = _item1

    override fun onChanged(it: Any) {
        when(classId){
            0 -> {
                with(item1 as FeaturesFragment){
                    // The emitted value must be a Boolean here, otherwise the cast throws.
                    isActiveTaskExist = it as Boolean
                    featureViewModel?.updateActiveTaskExist(it)
                    // The cache is only re-observed when the list already has entries; for an
                    // empty list, getListData observes the cache and the network itself.
                    if (featureServiceCategoryList.isNotEmpty()) {
                        featureViewModel?.getHomeCheckCache()?.observe(viewLifecycleOwner, featureServiceCategoryResponseObserver)
                    }
                }
            }
            else -> {
                with(item1 as AssignmentsListFragment){
                    // Items are only added before server data has loaded, so a late emission
                    // cannot append on top of server results.
                    if (!isServerDataLoaded){
                        hideShimmerView()
                        // The element type is unchecked; the emitted value is assumed to be a list
                        // whose elements fit listAssignments.
                        @Suppress("UNCHECKED_CAST")
                        listAssignments.addAll(it as List<Nothing>)
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                }
            }


        }

    }

}
