package com.garlero.riseliving.ui.common.doorAccess

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemDoorAccessBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.visible

/**
 * The doors and lifts the user may open. A row's open action is enabled while its door opens
 * without a beacon or one of its beacons is near (isCorrespondingBeaconEnabled, which the fragment
 * works out). Tapping it shows its progress and hands the row's position to onOpenDoor; clearData
 * ends the progress when the answer comes back.
 */
class DoorAccessAdapter(
    private val doors: List<DoorBeaconItem>,
    private val onOpenDoor: (Any?) -> Unit
) : RecyclerView.Adapter<DoorAccessAdapter.DoorAccessViewHolder>() {

    class DoorAccessViewHolder(val binding: ItemDoorAccessBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DoorAccessViewHolder(ItemDoorAccessBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = doors.size

    override fun onBindViewHolder(holder: DoorAccessViewHolder, position: Int) {
        val door = doors[position]
        holder.binding.tvDoorName.text = door.name
        holder.binding.tvOpen.isEnabled = door.isCorrespondingBeaconEnabled
        holder.binding.pbOpening.gone()
        holder.binding.tvOpen.visible()
        holder.binding.tvOpen.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            holder.binding.tvOpen.gone()
            holder.binding.pbOpening.visible()
            onOpenDoor(index)
        }
    }

    /** Ends the opening progress of the row at index. */
    fun clearData(index: Int, holder: DoorAccessViewHolder) {
        holder.binding.pbOpening.gone()
        holder.binding.tvOpen.visible()
        notifyItemChanged(index)
    }
}
