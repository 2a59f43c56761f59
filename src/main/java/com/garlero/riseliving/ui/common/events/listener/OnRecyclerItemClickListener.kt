package com.garlero.riseliving.ui.common.events.listener

import android.view.View

/**
 * Told which row of a list was tapped. Only onItemClick(position) must be written; the other forms
 * that adapters call (with the row view, the item or an action) end there unless overridden.
 */
interface OnRecyclerItemClickListener {

    fun onItemClick(position: Int)

    fun onItemClick(view: View, position: Int) {
        onItemClick(position)
    }

    fun onItemClick(item: Any?, view: View, position: Int) {
        onItemClick(position)
    }

    fun onListItemClicked(position: Int, view: View, item: Any?) {
        onItemClick(position)
    }

    fun onRecyclerItemClick(position: Int, item: Any?, action: String) {
        onItemClick(position)
    }
}
