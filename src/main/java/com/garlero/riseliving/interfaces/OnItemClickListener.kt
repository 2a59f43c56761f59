package com.garlero.riseliving.interfaces

/**
 * A tap on a list row. Adapters call onClick, onItemClick or, for the delete icon of a selected
 * row, onDelete; the last two forward to onClick, so implementing onClick handles all three.
 */
interface OnItemClickListener : OnItemDeleteListener {
    fun onClick(position: Int)

    fun onItemClick(position: Int) {
        onClick(position)
    }

    override fun onDelete(position: Int) {
        onClick(position)
    }
}
