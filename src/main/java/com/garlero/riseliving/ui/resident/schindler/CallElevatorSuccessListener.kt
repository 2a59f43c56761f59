package com.garlero.riseliving.ui.resident.schindler

/** The success dialog was closed: the recent calls are loaded again, now with this call. */
class CallElevatorSuccessListener(private val fragment: ElevatorFragment) : () -> Unit {
    override fun invoke() {
        fragment.getRecentElevators()
    }
}
