package com.garlero.riseliving.ui.common.circularProgressTimer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.garlero.riseliving.ui.common.circularProgressTimer.viewModel.TimerViewModel

/**
 * A ring that empties as a countdown runs, with the time left in its middle. The countdown itself
 * runs in a TimerViewModel, so it goes on when the view is made again.
 */
class CircularTimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val tvTime = TextView(context)
    private var listener: CircularTimerListener? = null
    private var durationMs = 0L
    private var stepMs = 0L
    private var timerViewModel: TimerViewModel? = null
    private val tickObserver = Observer<Long> { remaining ->
        progressBar.progress = if (durationMs > 0) (remaining * 100 / durationMs).toInt() else 0
        tvTime.text = listener?.updateDataOnTick(remaining) ?: ""
    }

    init {
        progressBar.max = 100
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(tvTime, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setCircularTimerListener(listener: CircularTimerListener, time: Long, timeFormat: TimeFormatEnum, step: Long) {
        this.listener = listener
        durationMs = time * timeFormat.millis
        stepMs = step * timeFormat.millis
    }

    /** Starts (or shows the running) countdown; false while no listener has been set. */
    fun startTimer(timerViewModel: TimerViewModel): Boolean {
        if (listener == null) return false
        this.timerViewModel = timerViewModel
        timerViewModel.remainingTime.removeObserver(tickObserver)
        timerViewModel.remainingTime.observeForever(tickObserver)
        timerViewModel.start(durationMs, stepMs)
        return true
    }

    fun cancelTimer() {
        timerViewModel?.cancel()
    }

    /** Lets go of the finished countdown: the ring no longer follows it and the listener is dropped. */
    fun clearOnFinish() {
        timerViewModel?.remainingTime?.removeObserver(tickObserver)
        timerViewModel = null
        listener?.onTimerFinished()
        listener = null
    }

    override fun onDetachedFromWindow() {
        timerViewModel?.remainingTime?.removeObserver(tickObserver)
        super.onDetachedFromWindow()
    }
}
