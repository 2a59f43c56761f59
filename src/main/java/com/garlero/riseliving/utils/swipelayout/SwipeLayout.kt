package com.garlero.riseliving.utils.swipelayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * A row that can be swiped sideways. Its last child is the surface that moves; the children
 * before it lie underneath. Dragged past half its width the surface goes on to the edge, where
 * the listener hears onSwipeClampReached; otherwise it springs back.
 */
class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnSwipeListener {
        fun onBeginSwipe(swipeLayout: SwipeLayout?, moveToRight: Boolean)
        fun onSwipeClampReached(swipeLayout: SwipeLayout?, moveToRight: Boolean)
        fun onLeftStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean)
        fun onRightStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean)
    }

    var isSwipeEnabled = true
    private var onSwipeListener: OnSwipeListener? = null
    private var swipeStarted = false
    private var clampReported = false

    private val surface: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null

    private lateinit var dragHelper: ViewDragHelper

    private val dragCallback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = isSwipeEnabled && child == surface

        override fun getViewHorizontalDragRange(child: View): Int = width

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            left.coerceIn(-width, width)

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = child.top

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            if (!swipeStarted && left != 0) {
                swipeStarted = true
                onSwipeListener?.onBeginSwipe(this@SwipeLayout, left > 0)
            }
            if (!clampReported && width > 0 && abs(left) >= width) {
                clampReported = true
                onSwipeListener?.onSwipeClampReached(this@SwipeLayout, left > 0)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val left = releasedChild.left
            val target = when {
                abs(left) > width / 2 -> if (left > 0) width else -width
                else -> 0
            }
            if (dragHelper.settleCapturedViewAt(target, releasedChild.top)) {
                ViewCompat.postInvalidateOnAnimation(this@SwipeLayout)
            }
        }

        override fun onViewDragStateChanged(state: Int) {
            if (state == ViewDragHelper.STATE_IDLE) onSettled(surface?.left ?: 0)
        }
    }

    init {
        dragHelper = ViewDragHelper.create(this, 1f, dragCallback)
    }

    fun setOnSwipeListener(listener: OnSwipeListener?) {
        onSwipeListener = listener
    }

    /** Puts the surface back in place at once, with no callback. */
    fun reset() {
        dragHelper.abort()
        surface?.let { it.offsetLeftAndRight(-it.left) }
        swipeStarted = false
        clampReported = false
    }

    private fun onSettled(left: Int) {
        when {
            left == 0 -> {
                swipeStarted = false
                clampReported = false
            }
            left < 0 -> onSwipeListener?.onLeftStickyEdge(this, false)
            else -> onSwipeListener?.onRightStickyEdge(this, true)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        isSwipeEnabled && dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isSwipeEnabled) return super.onTouchEvent(event)
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }
}
