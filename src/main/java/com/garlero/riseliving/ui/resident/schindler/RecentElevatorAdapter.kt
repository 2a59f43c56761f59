/*
 * Lists elevator calls as rows showing the current and destination floors. addItems replaces the
 * whole backing list and redraws every row. The adapter keeps its own list of the elements, so
 * later changes to the caller's list are not seen until addItems is called again.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemRecentElevatorBinding
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse

/** The latest elevator calls: from which floor to which. */
class RecentElevatorAdapter : RecyclerView.Adapter<RecentElevatorAdapter.ViewHolder>() {

    /**
     * Owned by the adapter; only addItems changes it.
     */
    private val items = ArrayList<CallElevatorResponse.CallElevator>()

    /** Shows items in place of what was listed. */
    fun addItems(list: List<CallElevatorResponse.CallElevator>) {
        items.clear()
        items.addAll(list)
        // A full redraw is used because the new list can differ from the old one in both length
        // and content, and no per-item diff is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemRecentElevatorBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The floors are shown exactly as the response gives them, with no formatting.
        holder.binding.tvCurrentFloor.text = items[position].currentFloor
        holder.binding.tvDestinationFloor.text = items[position].destinationFloor
    }

    class ViewHolder(val binding: ItemRecentElevatorBinding) : RecyclerView.ViewHolder(binding.root)
}
