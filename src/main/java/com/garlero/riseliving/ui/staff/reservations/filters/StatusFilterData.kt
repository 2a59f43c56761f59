/*
 * The status codes picked on the status filter screen, with an optional label.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

data class StatusFilterData(
    val selectedList: ArrayList<String>,
    val name: String
)
