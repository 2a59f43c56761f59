/*
 * Handles row clicks for two adapters, chosen by classId. With 0, first must be a
 * PhotoSelectedListAdapter and second its ViewHolder, and the tap makes that photo the only
 * profile photo. Any other value expects a BulkGuestAdapter.ViewHolder first and its adapter
 * second, and reports a delete only while the row is swiped open. Passing the objects in the wrong
 * order makes the casts throw.
 */
package com.garlero.riseliving.ui.resident.helper

import android.view.View
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList.BulkGuestAdapter

class PhotoRowClickListener internal constructor(private val position: Int, private val classId: Int, private val first: Any, private val second: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when(classId) {
            0 -> {
                // used to manage radiobutton selection
                val adapter = first as PhotoSelectedListAdapter
                val viewHolder = second as PhotoSelectedListAdapter.ViewHolder
                // Clears any focused field in the activity before the list redraws.
                adapter.context.currentFocus?.clearFocus()

                // If the tapped row is already the profile, nothing changes; otherwise every flag
                // is cleared and only this position is set, so at most one item stays marked.
                if (adapter.data[viewHolder.absoluteAdapterPosition].isProfile) {
                    // viewholder position previously checked radio button is selected
                } else {
                    // so click on profile rb and set checked
                    adapter.data.forEach {
                        it.isProfile = false
                    }
                    adapter.data[position].isProfile = true
                }
                // A full rebind is needed so the previously checked radio button turns off as
                // well.
                adapter.notifyDataSetChanged()
            }
            else -> {
                val firstHolder = this.first as BulkGuestAdapter.ViewHolder
                val holdersHelper = second as BulkGuestAdapter
                if (firstHolder.swipeLayout?.isOpened == true) {
                    holdersHelper.listener?.onClickDelete(this.position)
                }
            }
        }
    }
}
