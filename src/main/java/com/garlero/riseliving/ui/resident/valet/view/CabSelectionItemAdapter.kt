/*
 * Binds each Assignments to a row inflated from CabListItemBinding. Only the row's request button
 * reports the row position to the shared OnItemClickListener.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.CabListItemBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.resident.valet.model.Assignments

class CabSelectionItemAdapter(private val data: List<Assignments>?, private val listener: OnItemClickListener) :
    RecyclerView.Adapter<CabSelectionItemAdapter.ViewHolder>() {

   override fun getItemCount(): Int {
        // A null list is treated as empty, so no rows are drawn.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data?.get(position)?.let {
            // The position is read once at bind time, so a click reports that value even if the
            // rows move later without a rebind.
            holder.bind(it, holder.bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = CabListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(view, listener)
    }

    class ViewHolder(
            private val binding: CabListItemBinding, private val listener: OnItemClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(assignmentsItem: Assignments, adapterPosition: Int) {
            binding.assignmentsItem = assignmentsItem
            binding.executePendingBindings()
            // Each bind replaces the click handler, so a recycled holder never reports its
            // previous row.
            binding.requestButton.setOnClickListener {
                listener.onClick(adapterPosition)
            }
        }
    }
}
