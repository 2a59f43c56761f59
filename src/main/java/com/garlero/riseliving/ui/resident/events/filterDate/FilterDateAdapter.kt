package com.garlero.riseliving.ui.resident.events.filterDate

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemFilterDateBinding

/**
 * The chips of a filter row ([from] names the screen: "HISTORY", "PACKAGE_CARRIER",
 * "PACKAGE_LOCATION"). A selected chip is filled; a chip with its own colour shows its text in it.
 * Taps are handled by the screens (RvItemClickSupport).
 */
class FilterDateAdapter(
    private val list: ArrayList<FilterDateItem>,
    private val context: Context,
    private val from: String
) : RecyclerView.Adapter<FilterDateAdapter.ViewHolder>() {

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemFilterDateBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.binding.tvName.text = item.name
        holder.binding.tvName.isSelected = item.selected
        holder.binding.tvName.setBackgroundResource(if (item.selected) R.color.colorAccent else R.color.themeBackgroundColor)
        val color = item.color
        holder.binding.tvName.setTextColor(
            when {
                item.selected -> Color.WHITE
                !color.isNullOrEmpty() -> Color.parseColor(color)
                else -> ContextCompat.getColor(context, R.color.textColorPrimary)
            }
        )
    }

    class ViewHolder(val binding: ItemFilterDateBinding) : RecyclerView.ViewHolder(binding.root)
}
