package com.garlero.riseliving.utils

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.garlero.riseliving.R

/** Height animations that open and fold a block, and slide-in/out of small panels and error lines. */
object AnimUtil {

    private const val DURATION = 250L

    /** Opens [view] from zero to its measured height. */
    fun expand(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        animateHeight(view, 0, view.measuredHeight, DURATION) {
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.requestLayout()
        }
    }

    /** Folds [view] from its height to zero, then hides it. */
    fun collapse(view: View) {
        animateHeight(view, view.height, 0, DURATION) { view.visibility = View.GONE }
    }

    /**
     * Opens [view] to [targetHeight] over [duration] ms and keeps the bottom of [scrollView] in
     * sight while it grows, so the opened block is seen.
     */
    fun expandAtBottom(view: View, duration: Int, targetHeight: Int, scrollView: NestedScrollView) {
        animateHeight(view, 0, targetHeight, duration.toLong(), {
            scrollView.scrollTo(0, scrollView.getChildAt(0)?.height ?: 0)
        }) {
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.requestLayout()
        }
    }

    /** Slides [view] up from the bottom into sight. */
    fun showUpView(view: View, context: Context?) {
        if (view.visibility == View.VISIBLE) return
        view.visibility = View.VISIBLE
        context?.let { view.startAnimation(AnimationUtils.loadAnimation(it, R.anim.bottom_to_up)) }
    }

    /** Shows [message] in [view], sliding it up when it was hidden. */
    fun showUpTextView(view: TextView, message: String?, context: Context?) {
        view.text = message
        showUpView(view, context)
    }

    /** Slides [view] down out of sight and hides it. */
    fun hideDownView(view: View, context: Context?) {
        if (view.visibility != View.VISIBLE) return
        context?.let { view.startAnimation(AnimationUtils.loadAnimation(it, R.anim.top_to_bottom)) }
        view.visibility = View.GONE
    }

    private fun animateHeight(
        view: View, from: Int, to: Int, duration: Long,
        onStep: (() -> Unit)? = null, onEnd: () -> Unit
    ) {
        view.layoutParams.height = from
        view.visibility = View.VISIBLE
        ValueAnimator.ofInt(from, to).apply {
            this.duration = duration
            addUpdateListener {
                view.layoutParams.height = it.animatedValue as Int
                view.requestLayout()
                onStep?.invoke()
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) = onEnd()
            })
            start()
        }
    }
}
