/*
 * Routes a view click to one of three handlers by classId, casting first and second to the types
 * that id expects. Id 0 toggles select-all on the current pager page of PackageHomeFragment. Id 1
 * passes a reservation header's adapter position to the adapter's click listener, and any other id
 * passes a document row's position to DocumentAdapter's listener.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.content.Context
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.reservations.booked.ResidentReservationAdapter
import com.garlero.riseliving.ui.staff.activityNewsDetails.DocumentAdapter

class PackageHomeClickListener(private val first: Any, private val second: Any, private val classId: Int) :
    View.OnClickListener {

    override fun onClick(it: View) {
        when (classId) {
            0 ->{
                val fragment = first as PackageHomeFragment
                val context = second as Context
                fragment.let {
                    it.adapter?.let { adapter ->
                        val fragmentNew =
                            adapter.getFragment(it.fragmentPackageBinding?.vpPager?.currentItem ?: 0)

                        // isSelectAll is the inverse of the box's state before the toggle below:
                        // an unchecked box selects all, while a checked or missing box deselects
                        // all.
                        val isSelectAll =
                            it.fragmentPackageBinding?.cbSelectAll?.isChecked == false
                        fragmentNew?.setPackageSelectAll(isSelectAll)
                    }
                }

                // The box is flipped after the page is updated, so it ends up matching
                // isSelectAll.
                fragment.fragmentPackageBinding?.cbSelectAll?.isChecked =
                    fragment.fragmentPackageBinding?.cbSelectAll?.isChecked == false

                // The label follows the new state: "deselect all" when checked, "select all"
                // otherwise.
                fragment.fragmentPackageBinding?.tvSelectAll?.text = if (fragment.fragmentPackageBinding?.cbSelectAll?.isChecked == true)
                    context.resources?.getString(R.string.common_deselect_all) else context.resources?.getString(R.string.common_select_all)
            }

            1 ->{
                val adapter = first as ResidentReservationAdapter
                adapter.let {
                    // The position is read at click time from the header holder passed as second.
                    adapter.clickListener.onItemClick((second as ResidentReservationAdapter.HeaderViewHolder).bindingAdapterPosition)
                }
            }

            else->{
                val adapter = first as DocumentAdapter
                val holder = second as DocumentAdapter.ViewHolder
                // When no listener is set, the click is ignored.
                adapter.onItemClickListener?.onClick(holder.bindingAdapterPosition)
            }
        }
    }

}
