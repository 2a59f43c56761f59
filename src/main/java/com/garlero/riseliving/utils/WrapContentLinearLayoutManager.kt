package com.garlero.riseliving.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

/**
 * A LinearLayoutManager that survives the "Inconsistency detected" crash RecyclerView throws when
 * a list is changed without a matching notify call: the layout pass is skipped and logged, and
 * the next notify lays the list out again.
 */
class WrapContentLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Timber.e("WrapContentLinearLayoutManager - onLayoutChildren - errMessage: ${e.message}")
        }
    }
}
