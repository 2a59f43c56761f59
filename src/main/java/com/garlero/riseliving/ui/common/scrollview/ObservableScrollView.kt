/*
 * ObservableScrollView reports each vertical scroll change to one registered callback, together
 * with two touch flags. onTouchEvent raises dragging and firstScroll on ACTION_DOWN, and drops
 * dragging on ACTION_UP or ACTION_CANCEL. onScrollChanged passes the flags along and then clears
 * firstScroll. Only the first scroll change after a touch-down reports firstScroll as true.
 */
package com.garlero.riseliving.ui.common.scrollview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/** A NestedScrollView that reports each scroll change to its [ObservableScrollViewCallbacks]. */
class ObservableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NestedScrollView(context, attrs) {

    /**
     * At most one listener at a time; setting another replaces it, and null stops the reports.
     */
    private var callbacks: ObservableScrollViewCallbacks? = null
    private var dragging = false
    /**
     * True from a touch-down until the next scroll change has been reported.
     */
    private var firstScroll = false

    fun setScrollViewCallbacks(listener: ObservableScrollViewCallbacks?) {
        callbacks = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Passes only the vertical position t; the horizontal values are not passed on.
        callbacks?.onScrollChanged(t, firstScroll, dragging)
        // Cleared after the report, so later moves of the same drag report false.
        firstScroll = false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                firstScroll = true
            }
            // A fling that goes on after the finger lifts reports dragging as false.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return super.onTouchEvent(ev)
    }
}
