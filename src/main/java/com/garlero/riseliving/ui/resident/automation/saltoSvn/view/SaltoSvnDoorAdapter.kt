/*
 * A RecyclerView adapter over a fixed list of doors, one BluBox door row each. Each bind resets
 * the slider and installs a fresh listener, so a recycled row never keeps an earlier door's
 * handler. Only the release of the slider matters: progress changes and the start of a touch are
 * ignored.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.BluboxDoorItemBinding
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces.DoorSlideListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.util.data.DataManager

/**
 * The user's Salto SVN doors. Sliding a row's control to its end asks the listener to open that
 * door; the control then springs back. The rows share the BluBox door row layout.
 */
class SaltoSvnDoorAdapter(
    private val context: Context,
    private val dataManager: DataManager,
    private val doors: List<SaltoSvnDoor>,
    private val listener: DoorSlideListener
) : BaseListAdapter() {

    class DoorViewHolder(val binding: BluboxDoorItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        DoorViewHolder(BluboxDoorItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = doors.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as DoorViewHolder).binding
        val door = doors[position]
        binding.tvDoorName.text = door.name ?: door.guid
        // Reset on every bind because a recycled row can arrive with an earlier row's slider still
        // moved.
        binding.sbSlideToUnlock.progress = 0
        binding.sbSlideToUnlock.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Only a full slide counts: with a max of 100, releasing at 99 opens nothing.
                if (seekBar.progress >= seekBar.max) {
                    // The position is read at release time rather than the bound one, so moves
                    // after binding still pick the right door; NO_POSITION (-1) gives null from
                    // getOrNull and nothing happens.
                    doors.getOrNull(holder.bindingAdapterPosition)?.let { listener.onDoorSlide(it) }
                }
                // Snaps back on every release, whether or not a door was asked to open, so the
                // next slide starts from zero.
                seekBar.progress = 0
            }
        })
    }
}
