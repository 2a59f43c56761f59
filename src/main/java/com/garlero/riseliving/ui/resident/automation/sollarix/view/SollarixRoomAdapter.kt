/*
 * A RecyclerView adapter over a flat list in which each SollarixRoom item is either a header or
 * the carrier of one device, so a room with three devices takes four rows. The list is held by
 * reference: the owner changes it and calls notify itself.
 */
package com.garlero.riseliving.ui.resident.automation.sollarix.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemSollarixRoomBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.resident.automation.sollarix.model.SollarixRoom
import com.garlero.riseliving.ui.resident.automation.sollarix.model.SollarixSmartDevice

/**
 * The smart home's rows: a room's header, or one of its devices with its icon, name and status.
 * Tapping a device hands it to onDeviceClick.
 */
class SollarixRoomAdapter(
    private val rooms: List<SollarixRoom>,
    private val onDeviceClick: (SollarixSmartDevice) -> Unit
) : RecyclerView.Adapter<SollarixRoomAdapter.SollarixRoomViewHolder>() {

    class SollarixRoomViewHolder(val binding: ItemSollarixRoomBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SollarixRoomViewHolder(ItemSollarixRoomBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = rooms.size

    override fun onBindViewHolder(holder: SollarixRoomViewHolder, position: Int) {
        val room = rooms[position]
        val device = room.sollarixSmartDevice
        holder.binding.apply {
            tvRoomName.text = room.roomName
            tvRoomName.setVisible(room.isRoomHeader)
            // The device block shows only for non-header items that carry a device; a non-header
            // item without one hides both the name and the block and leaves an empty row.
            llDevice.setVisible(!room.isRoomHeader && device != null)
            // Returns before the device fields are set, so on a recycled row the hidden views keep
            // the previous device's values.
            if (room.isRoomHeader || device == null) return
            // The active-state icon shows when activeState is true, and the base icon otherwise.
            ivDeviceIcon.setImageResource(if (device.activeState) device.getSmartDeviceActiveStateIcon() else device.getSmartDeviceBaseIcon())
            tvDeviceName.text = device.deviceName
            tvDeviceStatus.text = device.getDeviceCurrentStatus(root.context)
            // The listener captures the device of this bind and replaces any earlier listener on a
            // recycled row.
            llDevice.setOnClickListener { onDeviceClick(device) }
        }
    }
}
