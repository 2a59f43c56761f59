// Stands in for AndroidVeil's VeilRecyclerFrameView (not in the build): a frame holding the content list and,
// above it, a placeholder ("shimmer") list that is shown while the content loads.
package com.skydoves.androidveil

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

class VeilRecyclerFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val userRecyclerView = RecyclerView(context)
    private val shimmerRecyclerView = RecyclerView(context).apply { visibility = View.GONE }

    init {
        addView(userRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(shimmerRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getRecyclerView(): RecyclerView = userRecyclerView

    fun getShimmerRecyclerView(): RecyclerView = shimmerRecyclerView

    fun veil() {
        shimmerRecyclerView.visibility = View.VISIBLE
        userRecyclerView.visibility = View.INVISIBLE
    }

    fun unVeil() {
        shimmerRecyclerView.visibility = View.GONE
        userRecyclerView.visibility = View.VISIBLE
    }
}
