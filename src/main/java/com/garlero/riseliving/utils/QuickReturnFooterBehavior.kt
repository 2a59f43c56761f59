package com.garlero.riseliving.utils

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Footer behaviour for a CoordinatorLayout child: scrolling the content down slides the footer
 * out below the screen, scrolling up brings it back.
 */
class QuickReturnFooterBehavior : CoordinatorLayout.Behavior<View>() {

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View,
        target: View, axes: Int, type: Int
    ): Boolean = axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: View, target: View,
        dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        if (dy > 0) hideView(child) else if (dy < 0) showView(child)
    }

    fun showView(view: View?) {
        view?.animate()?.translationY(0f)?.setDuration(DURATION)?.start()
    }

    private fun hideView(view: View) {
        view.animate().translationY(view.height.toFloat()).setDuration(DURATION).start()
    }

    companion object {
        private const val DURATION = 200L
    }
}
