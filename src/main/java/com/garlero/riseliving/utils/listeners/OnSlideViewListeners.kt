package com.garlero.riseliving.utils.listeners

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Lets the user drag a view up or down. Released after a drag of more than a quarter of the
 * parent's height (the view's own when there is no parent) within duration milliseconds, the slide
 * is complete and listeners hears it; otherwise the view moves back. A touch that does not move
 * stays a click.
 */
class OnSlideViewListeners(
    private val view: View,
    private val parentView: View?,
    private val duration: Long,
    private val listeners: OnSlideListeners
) : View.OnTouchListener {

    private var downY = 0f
    private var downTime = 0L
    private var dragging = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                downTime = event.eventTime
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - downY
                if (dragging || abs(dy) > TOUCH_SLOP_PX) {
                    dragging = true
                    view.translationY = dy
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) {
                    if (event.actionMasked == MotionEvent.ACTION_UP) v.performClick()
                    return true
                }
                dragging = false
                val height = (parentView ?: view).height
                val slidFarEnough = abs(view.translationY) > height / 4f
                if (event.actionMasked == MotionEvent.ACTION_UP && slidFarEnough && event.eventTime - downTime <= duration) {
                    listeners.onSlideComplete()
                } else {
                    view.animate().translationY(0f).setDuration(SETTLE_MS).start()
                }
            }
        }
        return true
    }

    private companion object {
        const val TOUCH_SLOP_PX = 24f
        const val SETTLE_MS = 200L
    }
}
