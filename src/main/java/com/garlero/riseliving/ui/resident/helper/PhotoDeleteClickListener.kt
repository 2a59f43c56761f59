/*
 * Forwards a delete tap with the row position captured at creation. With classId 0, the default,
 * first is a PhotoSelectedListAdapter and the position goes to its photoListListener. Any other
 * value treats first as an (Int) -> Unit callback and invokes it directly.
 */
package com.garlero.riseliving.ui.resident.helper

import android.view.View

class PhotoDeleteClickListener(private val first: Any, private val position: Int, private val classId: Int = 0) : View.OnClickListener {

    override fun onClick(view: View) {
        when(classId) {
            0 -> {
                val adapter = this.first as PhotoSelectedListAdapter
                adapter.photoListListener?.onBtnDelete(position)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val clickListener = this.first as (Int) -> Unit
                clickListener.invoke(position)
            }
        }
    }
}
