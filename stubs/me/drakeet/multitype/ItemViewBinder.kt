// Stands in for the MultiType library's ItemViewBinder (me.drakeet:multitype, not served): one row type's
// view holder making and binding, used by MultiTypeAdapter.
package me.drakeet.multitype

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewBinder<T, VH : RecyclerView.ViewHolder> {
    var adapter: MultiTypeAdapter? = null
        internal set

    abstract fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH

    abstract fun onBindViewHolder(holder: VH, item: T)

    /** The row's position in the adapter. */
    fun getPosition(holder: RecyclerView.ViewHolder): Int = holder.adapterPosition
}
