/*
 * Builds three ring views in the constructor and keeps them in rings. startRippleAnimation plays
 * one AnimatorSet that grows and fades every ring. stopRippleAnimation ends that set and hides the
 * rings again. The set field is the only running state, and isRippleAnimationRunning reads it so
 * that a second start does not stack another set.
 */
package com.garlero.riseliving.utils.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R

/**
 * A container that draws rings growing out of its centre and fading while it waits for a lock;
 * the children it holds stay on top of the rings.
 */
class RippleBackground @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val rippleCount = 3
    private val rippleDuration = 3000L
    private val rings = ArrayList<View>()
    private var animatorSet: AnimatorSet? = null

    init {
        // 64 dp converted to pixels; at density 2.0 each ring is 128 px square before scaling.
        val size = (64 * resources.displayMetrics.density).toInt()
        repeat(rippleCount) {
            val ring = View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                }
                alpha = 0f
            }
            // Index 0 puts every ring below any child added afterwards, so those children draw
            // over the rings.
            addView(ring, 0, LayoutParams(size, size, Gravity.CENTER))
            rings.add(ring)
        }
    }

    val isRippleAnimationRunning: Boolean
        get() = animatorSet?.isRunning == true

    fun startRippleAnimation() {
        if (isRippleAnimationRunning) return
        val animators = ArrayList<Animator>()
        // The delay is index * 3000 / 3, which gives 0, 1000 and 2000 ms, so the three rings start
        // a third of a cycle apart.
        rings.forEachIndexed { index, ring ->
            val delay = index * rippleDuration / rippleCount
            listOf(
                ObjectAnimator.ofFloat(ring, "scaleX", 1f, 4f),
                ObjectAnimator.ofFloat(ring, "scaleY", 1f, 4f),
                ObjectAnimator.ofFloat(ring, "alpha", 0.6f, 0f),
            ).forEach {
                // Each animator repeats forever from its start values, and the set never ends by
                // itself. The start delay applies only before the first run, so the stagger holds
                // across repeats.
                it.repeatCount = ValueAnimator.INFINITE
                it.repeatMode = ValueAnimator.RESTART
                it.startDelay = delay
                it.duration = rippleDuration
                animators.add(it)
            }
        }
        animatorSet = AnimatorSet().apply {
            playTogether(animators)
            start()
        }
    }

    fun stopRippleAnimation() {
        // Alpha is reset to 0 afterwards whatever end() leaves. Clearing the field makes
        // isRippleAnimationRunning false, so a later start builds a new set.
        animatorSet?.end()
        animatorSet = null
        rings.forEach { it.alpha = 0f }
    }
}
