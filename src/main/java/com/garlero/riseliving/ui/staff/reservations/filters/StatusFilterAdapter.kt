/*
 * The rows of the status filter: a label and a check mark for the picked ones. Taps report the row
 * and its status codes; updateItem redraws one row with its new state.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemStatusFilterBinding
import com.garlero.riseliving.models.common.reservations.ReservationStatusModel

class StatusFilterAdapter(
    private val list: ArrayList<ReservationStatusModel>,
    private val listener: OnStatusFilterListItemClickListener
) : RecyclerView.Adapter<StatusFilterAdapter.ViewHolder>() {

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemStatusFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.binding.tvName.text = item.name
        holder.binding.cbSelected.isChecked = item.isSelected
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) listener.onItemClick(at, list[at].idList ?: arrayListOf())
        }
    }

    fun updateItem(position: Int, isSelected: Boolean) {
        if (position in list.indices) {
            list[position].isSelected = isSelected
            notifyItemChanged(position)
        }
    }

    class ViewHolder(val binding: ItemStatusFilterBinding) : RecyclerView.ViewHolder(binding.root)
}
