package com.garlero.riseliving.utils

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * A footer that slides out of sight while the content scrolls down and comes back when it scrolls
 * up.
 */
class QuickReturnFooterBehavior : CoordinatorLayout.Behavior<View>() {

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int
    ) = axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        if (dy > 0) hideView(child) else if (dy < 0) showView(child)
    }

    fun showView(view: View?) {
        view?.animate()?.translationY(0f)?.setDuration(200)?.start()
    }

    fun hideView(view: View?) {
        view ?: return
        view.animate().translationY(view.height.toFloat()).setDuration(200).start()
    }
}
