package com.garlero.riseliving.interfaces

/**
 * The delete icon of a selected list row was tapped.
 */
interface OnItemDeleteListener {
    fun onDelete(position: Int)
}
