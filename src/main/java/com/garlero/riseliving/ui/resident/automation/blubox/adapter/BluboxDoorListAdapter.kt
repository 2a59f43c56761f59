/*
 * Shows one row per door from a fixed list and turns a finished slide into an unlock request.
 * onCreateViewHolder inflates each row, onBindViewHolder sets the name and wires the slider, and
 * the slider's release handler looks the door up again and calls
 * BluBoxDoorSlideListener.onDoorSlide.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.BluboxDoorItemBinding
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.resident.automation.blubox.interfaces.BluBoxDoorSlideListener
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.util.data.DataManager

/**
 * The BluBox doors in range. Sliding a row's control to its end asks the listener to unlock that
 * door; the control then springs back.
 */
class BluboxDoorListAdapter(
    private val context: Context,
    private val dataManager: DataManager,
    private val doors: List<BluBoxDeviceInformation>,
    private val listener: BluBoxDoorSlideListener
) : BaseListAdapter() {

    class DoorViewHolder(val binding: BluboxDoorItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        DoorViewHolder(BluboxDoorItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = doors.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as DoorViewHolder
        val door = doors[position]
        holder.binding.tvDoorName.text = door.name ?: door.deviceId
        // A recycled row may still show an earlier slide, so each bind starts the control at zero.
        holder.binding.sbSlideToUnlock.progress = 0
        holder.binding.sbSlideToUnlock.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Only a release at the very end counts, so letting go at 95 of 100 unlocks
                // nothing.
                if (seekBar.progress >= seekBar.max) {
                    // The door is found from the row's position at release time. A row that has
                    // left the adapter reports -1, and getOrNull then returns null, so no call is
                    // made.
                    doors.getOrNull(holder.bindingAdapterPosition)?.let { listener.onDoorSlide(it) }
                }
                // This runs on every release, so the control springs back both after a request and
                // after a short slide.
                seekBar.progress = 0
            }
        })
    }
}
