/*
 * Each dot's color comes from the pager's currentItem, and the number of dots from the adapter's
 * count, both read again on every draw. The view keeps the pager passed to setIndicatorViewPager.
 * It listens for page selection and adapter swaps, and each of these only calls invalidate. Its
 * height is the dot diameter plus vertical padding.
 */
package com.garlero.riseliving.ui.common.carousel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.R

/**
 * A row of dots under a ViewPager, one per page, the current one filled.
 */
class ViewPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var viewPager: ViewPager? = null
    /**
     * Radius and gap are dp converted to pixels. At density 2, each dot is 6px across and the
     * space between dots is 16px.
     */
    private val radius = resources.displayMetrics.density * 3f
    private val gap = resources.displayMetrics.density * 8f
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorPrimary)
    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.inactiveTabTextColor)
    }

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            invalidate()
        }
    }

    private val adapterChangeListener = ViewPager.OnAdapterChangeListener { _, _, _ -> invalidate() }

    /** Follows pager's pages; calling it again with the same pager only redraws. */
    fun setIndicatorViewPager(pager: ViewPager) {
        // The identity check keeps a repeated call with the same pager from adding the listeners
        // twice. When the pager changes, the old pager's listeners are removed first, so it no
        // longer redraws this view.
        if (viewPager !== pager) {
            viewPager?.removeOnPageChangeListener(pageChangeListener)
            viewPager?.removeOnAdapterChangeListener(adapterChangeListener)
            viewPager = pager
            pager.addOnPageChangeListener(pageChangeListener)
            pager.addOnAdapterChangeListener(adapterChangeListener)
        }
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (radius * 2 + paddingTop + paddingBottom).toInt()
        // The wanted height is the diameter plus padding, and resolveSize lets an exact or smaller
        // at-most spec override it. The width is taken from the spec.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = viewPager?.adapter?.count ?: 0
        // Nothing is drawn with no pager, no adapter or a single page.
        if (count < 2) return
        val current = viewPager?.currentItem ?: 0
        // With 3 pages, radius 3 and gap 8, the dots span 3*6+2*8 = 34. The first centre is
        // (width-34)/2+3, and each later centre is 14 further right.
        val total = count * radius * 2 + (count - 1) * gap
        var x = (width - total) / 2 + radius
        val y = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(x, y, radius, if (i == current) selectedPaint else paint)
            x += radius * 2 + gap
        }
    }
}
