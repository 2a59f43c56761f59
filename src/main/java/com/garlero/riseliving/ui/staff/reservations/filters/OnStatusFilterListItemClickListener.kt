/*
 * Told which row of the status filter was tapped and the status codes it stands for.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

interface OnStatusFilterListItemClickListener {
    fun onItemClick(position: Int, id: ArrayList<String>)
}
