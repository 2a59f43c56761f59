/*
 * Shows staff-side booked reservations in a RecyclerView, drawing any row whose showLoading is
 * true as a progress loader. getItemViewType chooses between the two view types from the data,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder casts the holder and
 * binds it. Each reservation row shows the unit, the time range and a coloured status label. A
 * date header appears only when the row's day differs from the row above. updateItem changes one
 * row's status in place and rebinds only that row.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationList

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.StaffReservationListItemBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible
import timber.log.Timber

/**
 * The adapter reads dataList directly on every call, so callers that change or replace it must
 * notify the adapter afterwards.
 */
class StaffReservationAdapter(
    var dataList: ArrayList<BookedReservationData>,
    var clickListener: OnRecyclerItemClickListener
): BaseListAdapter() {

    /**
     * The two view-type ids must stay distinct, because onCreateViewHolder treats any value other
     * than this one as the loader.
     */
    private val viewTypeStaffReservationList = 1
    private val viewTypeLoader = 2

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only a showLoading of true picks the loader, and false or null give a reservation row.
        // If the lookup throws, for example for an out-of-range position, the error is logged and
        // the loader type is returned.
        try {
            return when (dataList[position].showLoading) {
                true -> viewTypeLoader
                else -> viewTypeStaffReservationList
            }
        } catch (e: Exception) {
            Timber.e("StaffReservationAdapter - getItemViewType - errMessage: ${e.message}")
        }
        return viewTypeLoader
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val staffReservation = dataList[position]
        // The type is derived again here, and the holder cast relies on it matching what
        // onCreateViewHolder built for this position.
        when (getItemViewType(position)) {
            viewTypeStaffReservationList -> {
                (holder as ViewHolder).bind(staffReservation, position, dataList)
                holder.itemView.setOnClickListener {
                    // adapterPosition is read when the row is clicked, not when it is bound, so
                    // rows that moved report their current index. It is -1 if the row has since
                    // been removed.
                    clickListener.onItemClick(holder.adapterPosition)
                }
            }
            viewTypeLoader -> {
                (holder as ViewHolderLoaderItem).bind()
            }
        }
    }

    /**
     * Every view type other than the reservation type falls through to the loader holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeStaffReservationList) {
            val binding = StaffReservationListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            ViewHolder(binding)
        } else {
            val binding = ItemProgressLoaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            ViewHolderLoaderItem(binding)
        }
    }

    class ViewHolder(val staffReservationListItemBinding: StaffReservationListItemBinding) : RecyclerView.ViewHolder(staffReservationListItemBinding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(staffReservationListItem: BookedReservationData, position: Int, dataList: List<BookedReservationData>) {
            staffReservationListItemBinding.staffReservationListItem = staffReservationListItem
            // Applies the layout's binding expressions now, before the manual view updates below.
            staffReservationListItemBinding.executePendingBindings()
            // Reservation details
            // Set unit
            staffReservationListItemBinding.tvUnit.text = staffReservationListItemBinding.root.context.resources.getString(R.string.common_unit) + " " + staffReservationListItem.unit?.unitNumber

            // Set date and time
            staffReservationListItemBinding.tvTime.text = ""
            // When isCalendar is null, this block is skipped. The time stays blank and the header
            // keeps whatever text the recycled view last held. Calendar amenities use timefrom and
            // timeto, and the others use itemStartTime and itemEstimatedTime.
            staffReservationListItem.amenity?.isCalendar?.let { isCalendar ->
                val timeFrom = if (isCalendar) staffReservationListItem.timefrom else staffReservationListItem.itemStartTime
                val timeTo = if (isCalendar) staffReservationListItem.timeto else staffReservationListItem.itemEstimatedTime
                // Produces a day header such as "Monday, Mar 4" from the start time.
                staffReservationListItemBinding.tvDateHeader.text = TimeUtil.getDateByFormat(
                    "EEEE, MMM d",
                    timeFrom,
                    staffReservationListItemBinding.root.context
                )

                // Both ends are parsed with the same UTC-style pattern and joined into a range
                // such as "09:00 AM - 10:30 AM".
                staffReservationListItemBinding.tvTime.text =
                    TimeUtil.convertFormatToFormatWithTimezone(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm a",
                        timeFrom
                    ) + " - " + TimeUtil.convertFormatToFormatWithTimezone(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm a",
                        timeTo
                    )
            }

            // Status codes map to labels. 1 is pending, 2 confirmed, 3 rejected, 4 cancellation
            // pending, 5 canceled, 10 booked. Other codes leave the label empty and the recycled
            // colour unchanged.
            staffReservationListItemBinding.tvAmenityStatus.text = ""
            staffReservationListItem.isBooked?.let {
                val context = staffReservationListItemBinding.root.context
                when (it) {
                    1 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.common_pending)
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context, R.color.statusOrange))
                    }
                    2 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.common_confirmed)
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context, R.color.statusGreen))
                    }
                    3 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.common_rejected)
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context, R.color.statusRed))
                    }
                    4 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.reservation_cancellation_pending)
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context, R.color.statusRed))
                    }
                    5 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.common_canceled)
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context, R.color.statusRed))
                    }
                    10 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(R.string.common_booked)
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(ContextCompat.getColor(context, R.color.statusGreen))
                    }
                }
            }

            // The header is hidden first so a recycled view never keeps a previous row's
            // visibility, and is then shown only where needed.
            staffReservationListItemBinding.tvDateHeader.gone()
            // The first row always starts a new day, so its header is always shown.
            if (position == 0) {
                staffReservationListItemBinding.tvDateHeader.visible()
            } else {
                val previousItemIndex = position - 1
                // Unlike the block above, a null isCalendar here counts as false and falls back to
                // itemStartTime. Both neighbouring dates are formatted the same way, so the
                // comparison is by day label.
                val previousDate = if (dataList[previousItemIndex].amenity?.isCalendar == true) {
                    TimeUtil.getDateByFormat(
                        "EEEE, MMM d",
                        dataList[previousItemIndex].timefrom,
                        staffReservationListItemBinding.root.context
                    )
                } else {
                    TimeUtil.getDateByFormat(
                        "EEEE, MMM d",
                        dataList[previousItemIndex].itemStartTime,
                        staffReservationListItemBinding.root.context
                    )
                }

                // Computed from dataList[position], which is the same object already being bound.
                val currentDate = if (dataList[position].amenity?.isCalendar == true) {
                    TimeUtil.getDateByFormat(
                        "EEEE, MMM d",
                        dataList[position].timefrom,
                        staffReservationListItemBinding.root.context
                    )
                } else {
                    TimeUtil.getDateByFormat(
                        "EEEE, MMM d",
                        dataList[position].itemStartTime,
                        staffReservationListItemBinding.root.context
                    )
                }

                // Show the date header only where the day changes
                if (currentDate != previousDate) {
                    staffReservationListItemBinding.tvDateHeader.visible()
                }
            }
        }
    }

    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // Sets the binding variable the loader layout reads, and applies it at once.
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }

    /**
     * Positions at or beyond the list size are ignored. For example, updateItem(3, 5) marks row 3
     * as canceled, and the rebind shows the red canceled label.
     */
    fun updateItem(position: Int, status: Int) {
        if (position < dataList.size) {
            val data = dataList[position]
            data.isBooked = status
            dataList[position] = data
            // Rebinds only this row, so the status text and colour are redrawn from the new
            // isBooked value.
            notifyItemChanged(position)
        }
    }
}
