package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.timeslotsType

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceDetailClickListener

/**
 * The time slots of one day of a vendor service. A tap sends the slot to the booking activity and
 * toggles its selection (see MarketPlaceDetailClickListener with a non-zero classId).
 */
class TimePickerAdapter(
    val activity: Activity,
    val data: List<TimeSlot>,
    val vendorService: VendorService?,
    val daysWithTimePickerAdapter: OnTimeSlotSelectedListener
) : RecyclerView.Adapter<TimePickerAdapter.ViewHolder>() {

    /** One bookable slot: the service, its day and its time as shown. */
    data class TimeSlot(val vendorServiceId: String?, val date: String?, val time: String?)

    /** The day list that holds this adapter; told before a tapped slot's selection changes. */
    interface OnTimeSlotSelectedListener {
        fun onTimeSlotSelected()
    }

    val selectedItemPosition: HashSet<Int> = HashSet()

    class ViewHolder(val binding: android.view.View) : RecyclerView.ViewHolder(binding) {
        val tvTime: TextView = binding.findViewById(R.id.tvText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_booking_time, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTime.text = data[position].time
        holder.itemView.isSelected = selectedItemPosition.contains(position)
        holder.itemView.setOnClickListener(MarketPlaceDetailClickListener(this, holder, 1))
    }

    override fun getItemCount(): Int = data.size
}
