/*
 * onInterceptTouchEvent follows each gesture from its down event and takes the gesture over once
 * the finger has moved sideways past the touch slop. onTouchEvent then uses the total horizontal
 * distance at lift or cancel to call open or close. Both methods record isOpened and move the main
 * view through translationX.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A row whose main view (the last child) slides sideways to show the actions behind it (the first
 * child, aligned to the end). Swiping towards the start opens it, swiping back closes it.
 */
class SwipeRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var dragging = false

    var isOpened = false
        private set

    private val mainView get() = getChildAt(childCount - 1)
    /**
     * With only one child there is nothing behind the main view, so open moves it by 0.
     */
    private val actionsWidth get() = if (childCount > 1) getChildAt(0).width else 0

    fun open(animation: Boolean) {
        isOpened = true
        // Opening shifts the main view left by the width of the actions. For example, actions 120
        // px wide give translationX -120.
        move(-actionsWidth.toFloat(), animation)
    }

    fun close(animation: Boolean) {
        isOpened = false
        move(0f, animation)
    }

    private fun move(x: Float, animation: Boolean) {
        val view = mainView ?: return
        if (animation) view.animate().translationX(x).start() else view.translationX = x
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                dragging = false
            }
            // Only horizontal distance counts. Once dragging is true, the rest of the gesture goes
            // to onTouchEvent.
            MotionEvent.ACTION_MOVE -> if (abs(event.x - downX) > touchSlop) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val dx = event.x - downX
                // With touchSlop 16, a lift 40 px left of the down point opens the row and 40 px
                // right closes it. A lift 10 px either way leaves the row as it is.
                if (dx < -touchSlop) open(true) else if (dx > touchSlop) close(true)
                dragging = false
            }
        }
        // Returning true keeps the later events of the gesture coming here.
        return true
    }
}
