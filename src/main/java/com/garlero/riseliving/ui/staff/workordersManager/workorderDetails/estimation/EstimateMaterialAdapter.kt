/*
 * Mirrors the labor adapter for Material entries. It inflates one data-bound row per list item and
 * passes each tap, with the row's position, to the lambda given at construction.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemEstimateMaterialBinding
import com.garlero.riseliving.models.common.workorders.Material

class EstimateMaterialAdapter(
    private val data: List<Material>,
    private val clickListener: (View, Int, Boolean) -> Boolean
) :
    RecyclerView.Adapter<EstimateMaterialAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position], holder, clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemEstimateMaterialBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    class ViewHolder(val binding: ItemEstimateMaterialBinding): RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Material, viewHolder: ViewHolder, clickListener: (View, Int, Boolean) -> Boolean) {
            binding.materialItem = item
            // Pushes the item into the views immediately, so a rebound row does not briefly show
            // stale values.
            binding.executePendingBindings()
            // Forwards clicks on the item with its current adapter position
            binding.clickListener = View.OnClickListener {
                // The adapter position is taken at click time and can be NO_POSITION (-1) during a
                // pending layout. The flag is always false.
                clickListener(it, viewHolder.adapterPosition, false)
            }
        }
    }
}
