package com.garlero.riseliving.ui.common.recyclerViewDecorator

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts space between the items of a list: space on each side of an item and, when asked, margin
 * above the items or below them.
 */
class SpacingItemDecoration(
    private val space: Int,
    private val margin: Int,
    private val isTopMargin: Boolean = false,
    private val isBottomMargin: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        outRect.right = space
        outRect.top = if (isTopMargin) margin else 0
        outRect.bottom = if (isBottomMargin) margin else 0
    }
}
