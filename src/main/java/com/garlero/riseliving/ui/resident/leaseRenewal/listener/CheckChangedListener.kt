package com.garlero.riseliving.ui.resident.leaseRenewal.listener

/** Told when the check box of a list row is ticked or cleared. */
interface CheckChangedListener {
    fun onCheckChanged(itemPosition: Int, boolean: Boolean)
}
