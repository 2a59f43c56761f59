package com.garlero.riseliving.ui.resident.assignments.addAssignment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemCategoryAssignmentBinding
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

/** The assignment categories to pick from; a row is checked when its category's isChecked is set. */
class CategoryAssignmentsAdapter(
    private val dataList: ArrayList<CategoryAssignments>,
    private val clickListener: OnRecyclerItemClickListener,
) : RecyclerView.Adapter<CategoryAssignmentsAdapter.ViewHolder>() {

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemCategoryAssignmentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.binding.rbCategory.text = item.name
        holder.binding.rbCategory.isChecked = item.isChecked
        // The position is read at click time, so it stays right after the list is filtered.
        holder.binding.rbCategory.setOnClickListener { clickListener.onItemClick(holder.absoluteAdapterPosition) }
    }

    class ViewHolder(val binding: ItemCategoryAssignmentBinding) : RecyclerView.ViewHolder(binding.root)
}
