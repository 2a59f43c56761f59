package com.garlero.riseliving.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

/**
 * A GridLayoutManager that survives the "Inconsistency detected" crash RecyclerView throws when a
 * list is changed without a matching notify call, as WrapContentLinearLayoutManager does for lists.
 */
class WrapContentGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Timber.e("WrapContentGridLayoutManager - onLayoutChildren - errMessage: ${e.message}")
        }
    }
}
