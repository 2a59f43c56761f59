package com.garlero.riseliving.ui.resident.schindler

import com.garlero.riseliving.ui.common.circularProgressTimer.CircularTimerListener

/** The call timer shows the whole seconds left. */
class StartTimeOutTimerListener : CircularTimerListener {
    override fun updateDataOnTick(remainingTimeInMs: Long): String = ((remainingTimeInMs + 999) / 1000).toString()
}
