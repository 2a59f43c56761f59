/*
 * Shows a list of floor entries in a RecyclerView, one row per floor name. Tapping a row posts
 * that entry to the shared schedule view model's selected-floor LiveData and then runs the
 * caller's callback. The adapter reads the given list by position at bind time, and nothing here
 * notifies the RecyclerView of changes.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ListItemVisitorFloorBinding
import com.garlero.riseliving.models.common.user.VisitorFloorInfo

class VisitorFloorAdapter(
    private val list: ArrayList<VisitorFloorInfo>,
    private val viewModel: GuestDetailScheduleViewModel,
    private val onClicked: (Boolean) -> Unit
) : RecyclerView.Adapter<VisitorFloorAdapter.VisitorFloorRVHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VisitorFloorRVHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListItemVisitorFloorBinding.inflate(inflater)
        return VisitorFloorRVHolder(binding)
    }

    override fun onBindViewHolder(holder: VisitorFloorRVHolder, position: Int) {
        val model = list[position]
        holder.bind(model)
    }

    override fun getItemCount(): Int = list.size

    /**
     * Inner, so each holder can reach the adapter's view model and callback without having them
     * passed in.
     */
    inner class VisitorFloorRVHolder(val binding: ListItemVisitorFloorBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(visitorFloorInfo: VisitorFloorInfo) {
            binding.visitorFloorOrSuiteName = visitorFloorInfo.floorName
            // The listener is set again on every bind, so a recycled row always posts the entry it
            // is showing now, not one it showed before.
            binding.clVisitorFloor.setOnClickListener {
                // postValue hands the value to the main thread later, so observers get the
                // selection after this click handler returns; it is queued before onClicked runs.
                viewModel.visitorSelectedFloorLiveData.postValue(visitorFloorInfo)
                onClicked(true)
            }
        }
    }
}
