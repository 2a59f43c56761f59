/*
 * getItemOffsets reserves height() pixels below each row whose adapter position comes before the
 * last one. onDraw paints the drawable into that gap for the rows now on screen. Both use the same
 * height and the same last-position test, so each drawn strip fills exactly the space that was
 * reserved.
 */
package com.garlero.riseliving.ui.common.recyclerViewDecorator

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider drawable, tinted with colorRes, under every row of a vertical list but the last.
 */
class DividerItemDecorator(
    context: Context,
    divider: Drawable?,
    colorRes: Int
) : RecyclerView.ItemDecoration() {

    /**
     * mutate gives this drawable its own state, so the colour filter does not tint other places
     * that use the same drawable.
     */
    private val divider: Drawable? = divider?.mutate()?.apply {
        colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 5 items, last is 4 and positions 0 to 3 get a gap. An empty or missing adapter
        // gives -1, so no row gets one. Rows with NO_POSITION are left alone.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (position != RecyclerView.NO_POSITION && position < last) outRect.bottom = height()
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= last) continue
            // The strip starts below the child's bottom margin and spans the list's width inside
            // its padding.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            drawable.setBounds(left, top, right, top + height())
            drawable.draw(canvas)
        }
    }

    /**
     * A missing drawable, or one with no positive intrinsic height, falls back to 1 pixel.
     */
    private fun height(): Int = divider?.intrinsicHeight?.takeIf { it > 0 } ?: 1
}
