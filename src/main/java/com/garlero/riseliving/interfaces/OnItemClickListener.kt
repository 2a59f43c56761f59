package com.garlero.riseliving.interfaces

/**
 * A tap on a list row. Adapters call either method; onItemClick forwards to onClick, so
 * implementing onClick handles both.
 */
interface OnItemClickListener {
    fun onClick(position: Int)

    fun onItemClick(position: Int) {
        onClick(position)
    }
}
