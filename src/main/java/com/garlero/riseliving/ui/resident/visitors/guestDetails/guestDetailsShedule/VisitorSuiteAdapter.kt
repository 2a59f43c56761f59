/*
 * Shows suites in a RecyclerView, using the same row layout as the floor list and writing the
 * suite name into the shared name field. Tapping a row posts that suite to the view model's
 * selected-suite LiveData and then runs the caller's callback. Data flows the same way as in the
 * floor adapter, but through a separate LiveData.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ListItemVisitorFloorBinding
import com.garlero.riseliving.models.common.user.VisitorSuiteInfo

class VisitorSuiteAdapter(
    private val list: ArrayList<VisitorSuiteInfo>,
    private val viewModel: GuestDetailScheduleViewModel,
    private val onClicked: (Boolean) -> Unit
) : RecyclerView.Adapter<VisitorSuiteAdapter.VisitorSuiteRVHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VisitorSuiteRVHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListItemVisitorFloorBinding.inflate(inflater)
        return VisitorSuiteRVHolder(binding)
    }

    override fun onBindViewHolder(holder: VisitorSuiteRVHolder, position: Int) {
        val model = list[position]
        holder.bind(model)
    }

    override fun getItemCount(): Int = list.size

    /**
     * Inner, so each holder uses the adapter's view model and callback directly.
     */
    inner class VisitorSuiteRVHolder(val binding: ListItemVisitorFloorBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(visitorSuiteInfo: VisitorSuiteInfo) {
            binding.visitorFloorOrSuiteName = visitorSuiteInfo.suiteName
            // The listener is rebound each time, so a recycled row posts its current suite.
            binding.clVisitorFloor.setOnClickListener {
                // Posted asynchronously to the main thread, so observers get the suite after the
                // callback has already run.
                viewModel.visitorSelectedSuiteLiveData.postValue(visitorSuiteInfo)
                onClicked(true)
            }
        }
    }
}
