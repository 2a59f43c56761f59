/*
 * Shows visitor categories in a RecyclerView with data binding, one row per entry in dataList.
 * onCreateViewHolder inflates the row binding. onBindViewHolder casts to the nested ViewHolder and
 * passes it the item and the shared listener. The holder sets a binding click listener that
 * forwards only clicks on the category radio button, as a row position.
 */
package com.garlero.riseliving.ui.common.visitor.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemVisitorCategoryBinding
import com.garlero.riseliving.models.common.visitor.VisitorCategoryData
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

class VisitorCategoryAdapter(
    private val dataList: ArrayList<VisitorCategoryData>,
    private val clickListener: OnRecyclerItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns this type for every viewType.
        val holder = viewHolder as ViewHolder
        holder.bind(holder, dataList[position], clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemVisitorCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(val   binding: ItemVisitorCategoryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(viewHolder: ViewHolder, item: VisitorCategoryData, clickListener: OnRecyclerItemClickListener) {
            binding.visitorCategoryData = item
            // Forces the new item to be applied now rather than on the next frame, so a reused row
            // does not briefly show its old category.
            binding.executePendingBindings()
            binding.clickListener = View.OnClickListener {
                when (it.id) {
                    // The position is read at click time, so it follows moves since binding; it
                    // can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                    R.id.rbVisitorCategory -> clickListener.onItemClick(viewHolder.absoluteAdapterPosition)
                    else -> {}
                }
            }
        }
    }
}
