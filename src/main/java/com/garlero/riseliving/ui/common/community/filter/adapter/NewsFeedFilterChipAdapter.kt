package com.garlero.riseliving.ui.common.community.filter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemNewsFeedFilterChipBinding
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.setVisible

/**
 * The removable filter chips above the feed and marketplace lists. Shows the visible chips of
 * [list] (the screen's own list, changed in place) and hands a removed chip to [onRemove].
 */
class NewsFeedFilterChipAdapter(
    private val context: Context,
    private val list: ArrayList<NewsFeedFilter>,
    private val onRemove: (NewsFeedFilter) -> Unit
) : RecyclerView.Adapter<NewsFeedFilterChipAdapter.ChipViewHolder>() {

    class ChipViewHolder(val binding: ItemNewsFeedFilterChipBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChipViewHolder(ItemNewsFeedFilterChipBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        val filter = list[position]
        holder.binding.root.setVisible(filter.isFilterVisible)
        holder.binding.tvFilterTitle.text = filter.filterTitle ?: filter.postFilter
        holder.binding.ivRemoveFilter.setOnClickListener { onRemove(filter) }
    }
}
