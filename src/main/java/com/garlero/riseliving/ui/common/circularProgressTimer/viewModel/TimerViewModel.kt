/*
 * At most one CountDownTimer exists at a time. start returns at once while one is running, so a
 * remade view that calls start again simply keeps observing the running countdown. timer goes back
 * to null after finish, cancel or clearing, and isRunning reports exactly that.
 */
package com.garlero.riseliving.ui.common.circularProgressTimer.viewModel

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Runs a CircularTimerView's countdown so it outlives the view: the time left goes to
 * remainingTime each step, and "TIMER_FINISHED" or "TIMER_CANCELLED" to observeOnTimerFinish.
 */
@HiltViewModel
class TimerViewModel @Inject constructor() : ViewModel() {

    private val timerFinish = MutableLiveData<String>()
    val remainingTime = MutableLiveData<Long>()
    private var timer: CountDownTimer? = null

    fun observeOnTimerFinish(): MutableLiveData<String> = timerFinish

    fun isRunning(): Boolean = timer != null

    fun start(durationMs: Long, stepMs: Long) {
        if (timer != null) return
        // remainingTime holds the full duration from this call on, so the ring can show full
        // before the first tick.
        remainingTime.value = durationMs
        timer = object : CountDownTimer(durationMs, stepMs) {
            override fun onTick(millisUntilFinished: Long) {
                remainingTime.value = millisUntilFinished
            }

            override fun onFinish() {
                timer = null
                remainingTime.value = 0L
                timerFinish.value = "TIMER_FINISHED"
            }
        }.start()
    }

    fun cancel() {
        // With no timer, the safe call gives null and the method returns without posting
        // TIMER_CANCELLED.
        timer?.cancel() ?: return
        timer = null
        timerFinish.value = "TIMER_CANCELLED"
    }

    /**
     * This stops the countdown without posting any event on observeOnTimerFinish.
     */
    override fun onCleared() {
        timer?.cancel()
        timer = null
    }
}
