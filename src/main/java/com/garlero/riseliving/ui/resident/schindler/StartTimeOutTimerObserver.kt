/*
 * Passes each string emitted by a LiveData to an ElevatorFragmentStartTimeOutTimerCallback. The
 * callback is built once per observer from the fragment and classId and is invoked with every
 * value.
 */
package com.garlero.riseliving.ui.resident.schindler

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

/** Hands each timer state to ElevatorFragmentStartTimeOutTimerCallback. */
class StartTimeOutTimerObserver(fragment: Fragment, classId: Int) : Observer<String> {
    private val callback = ElevatorFragmentStartTimeOutTimerCallback(fragment, classId)

    override fun onChanged(value: String) {
        callback(value)
    }
}
