package com.garlero.riseliving.ui.common.circularProgressTimer

/** Told at each step of a CircularTimerView: the text to show for the time left. */
interface CircularTimerListener {
    fun updateDataOnTick(remainingTimeInMs: Long): String?

    fun onTimerFinished() {}
}
