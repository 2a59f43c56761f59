package com.garlero.riseliving.ui.common.events.listener

/** Row click of a list: the adapter passes the tapped row's position. */
interface OnRecyclerItemClickListener {
    fun onItemClick(position: Int)
}
