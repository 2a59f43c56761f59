/*
 * Lists hourly time slots, with optional date header rows, and lets the user mark a start slot and
 * an end slot. The selection is kept only as two adapter positions, where 500 means unset. The
 * click handler changes these positions and calls notifyDataSetChanged, so every row is rebound
 * and repaints its highlight from them. updateTimeSlot then turns the positions into SlotDetail
 * objects, or null, for TimeSlotClickListener. In multi-day mode every tap restarts the selection
 * with just a start.
 */
package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListItemSlotDateBinding
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.interfaces.TimeSlotClickListener
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import timber.log.Timber

class HourlySlotAdapter(
    val context: Context,
    val data: ArrayList<SlotDetail>,
    val isMultiDayBooking: Boolean,
    val listener: TimeSlotClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both positions are indexes into data, and 500 is compared against them everywhere to mean
     * that no end of the range is selected yet.
     */
    private var startTimePosition = 500 // 500 marks no selection
    private var endTimePosition = 500 // 500 marks no selection

    private val viewTypeSlotList: Int = 1
    internal val viewTypeSlotDateHeader: Int = 2

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Position 0 is always a slot row, even when it is flagged as a date header. Any exception,
     * such as an index out of range, is logged and falls back to a slot row.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = viewTypeSlotList
        try {
            if (position > 0 && data[position].isDateHeader) {
                viewType = viewTypeSlotDateHeader
            }
        } catch (e: Exception) {
            Timber.e("HourlySlotAdapter - getItemViewType - errMessage: ${e.message}")
        }
        return viewType
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = data[position]

        // The cast depends on getItemViewType returning the same type that onCreateViewHolder used
        // for this holder.
        if (getItemViewType(position) == viewTypeSlotDateHeader) {
            val vh = holder as SlotDateHeaderViewHolder
            vh.bind(data)
        } else {
            val vh = holder as ViewHolder

            /*
             First set the slot title
             */
            vh.tvSlotTitle?.text = data.hourlySlotTime

            /*
             Second set the reserved item color
             */
            if (data.isReserved == true) {
                // Reserved slots get red text and all other slots get primary text. Both cases are
                // set because holders are recycled.
                context.let {
                    vh.tvSlotTitle?.setTextColor(ContextCompat.getColor(it, R.color.residentTomatoTwo))
                }
            } else {
                context.let {
                    vh.tvSlotTitle?.setTextColor(ContextCompat.getColor(it, R.color.textColorPrimary))
                }
            }

            /*
                Third set the highlighter ImageView
                */
            context.let {
                // Every row is reset to no markers and the plain background first. The later steps
                // only add highlight, so a recycled row never keeps an old selection.
                vh.ivStart?.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.triangle))
                vh.ivEnd?.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.triangle))

                vh.ivStart?.gone()// Set default visibility gone
                vh.ivEnd?.gone()// Set default visibility gone

                vh.layout?.background = ContextCompat.getDrawable(it, R.drawable.item_time_background)// Set default background

            }

            /*
                Fourth set the highlighted time slot
                 */
            context.let {
                // Once an end exists, every row from start to end inclusive gets the booking
                // background. With only a start, only that row does. For example, start 3 and end
                // 6 fill rows 3 to 6.
                if (endTimePosition != 500 && position in startTimePosition..endTimePosition) {
                    vh.layout?.background = ContextCompat.getDrawable(it, R.drawable.item_time_booking_background)
                } else if (position == startTimePosition) {
                    vh.layout?.background = ContextCompat.getDrawable(it, R.drawable.item_time_booking_background)
                }
            }

            /*
                Fifth set the visibility and background of highlighted slot (start point & end point)
             */
            context.let {
                // With both ends set, ivStart appears on the row after the start and ivEnd on the
                // row before the end, and the two end rows get the half background. For example,
                // start 3 and end 6 put markers on rows 4 and 5 and the half background on rows 3
                // and 6.
                if (startTimePosition != 500 && endTimePosition != 500) {
                    if (position == startTimePosition + 1) {
                        vh.ivStart?.visible()
                    }
                    if (position == endTimePosition - 1) {
                        vh.ivEnd?.visible()
                    }
                    when (position) {
                        startTimePosition -> {
                            vh.layout?.background = ContextCompat.getDrawable(it, R.drawable.item_time_first_end_booking_background)
                        }

                        endTimePosition -> {
                            vh.layout?.background = ContextCompat.getDrawable(it, R.drawable.item_time_first_end_booking_background)
                        }
                    }
                }
            }

            /*
                Sixth set the item click listener
             */
            vh.itemView.setOnClickListener {
                // The cases are checked in order. Tapping the current start or end repaints only
                // that row. With no start, the tap becomes the start. With no end, a tap after the
                // start becomes the end. A tap after an existing end restarts the range there.
                // Taps before the start or inside the range change nothing. For example, start 3
                // and end 6, then a tap on 8, gives start 8 and no end.
                if (vh.adapterPosition == startTimePosition) {
                    // Remove previous selection and then highlight
                    vh.itemView.context.let { itemView ->
                        vh.layout?.background = ContextCompat.getDrawable(itemView, R.drawable.item_time_booking_background)
                    }
                } else if (vh.adapterPosition == endTimePosition) {
                    vh.itemView.context.let { itemView ->
                        vh.layout?.background = ContextCompat.getDrawable(itemView, R.drawable.item_time_booking_background)
                    }
                } else if (startTimePosition == 500) {
                    startTimePosition = vh.adapterPosition // Save start time
                    // Show start point in half background color
                    vh.itemView.context.let { itemView ->
                        vh.layout?.background = ContextCompat.getDrawable(itemView, R.drawable.item_time_first_end_booking_background)
                    }
                } else if (endTimePosition == 500 && vh.adapterPosition > startTimePosition) {
                    endTimePosition = vh.adapterPosition // Save end time
                } else if (vh.adapterPosition > startTimePosition && endTimePosition != 500 &&
                    vh.adapterPosition > endTimePosition
                ) {
                    resetSlotSelection()
                    startTimePosition = vh.adapterPosition // Save start time
                    // Show start point in half background color
                    vh.itemView.context.let { itemView ->
                        vh.layout?.background = ContextCompat.getDrawable(itemView, R.drawable.item_time_first_end_booking_background)
                    }
                }
                // Multi-day mode overrides whatever the cases above decided. Only a start is kept,
                // and the end is always cleared.
                if (isMultiDayBooking) {
                    resetSlotSelection()
                    startTimePosition = vh.adapterPosition // Save start time

                    vh.itemView.context.let { itemView ->
                        vh.layout?.background = ContextCompat.getDrawable(itemView, R.drawable.item_time_first_end_booking_background)
                    }
                }
                // A full refresh is used because a selection change repaints rows other than the
                // tapped one, such as the whole range and the markers beside its ends.
                notifyDataSetChanged()

                // Pass the selected start and end slots
                updateTimeSlot(startTimePosition, endTimePosition)
            }
        }
    }

    /**
     * Header rows are inflated through their binding. All other view types get the
     * item_booking_time layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        lateinit var viewReservation: View
        if (viewType == viewTypeSlotDateHeader) {
            val inflater = LayoutInflater.from(parent.context)
            val headerItemBinding = ListItemSlotDateBinding.inflate(inflater, parent, false)
            holder = SlotDateHeaderViewHolder(headerItemBinding)
            return holder
        } else {
            viewReservation = parent.inflate(R.layout.item_booking_time, false)
            holder = ViewHolder(viewReservation)
        }
        return holder
    }

    /**
     * This only clears the positions. It does not notify the adapter, so the rows keep their old
     * highlight until something rebinds them.
     */
    fun resetSlotSelection() {
        startTimePosition = 500
        endTimePosition = 500
    }

    /**
     * The class is inner so it can read isMultiDayBooking and the adapter's context.
     */
    inner class SlotDateHeaderViewHolder(val binding: ListItemSlotDateBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(slotDetail: SlotDetail) {
            // Set the dates
            binding.tvDate.text = if (isMultiDayBooking) {
                context.resources.getString(R.string.common_next_day)
            } else {
                TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "EEEE, MMMM d", slotDetail.timeTo)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSlotTitle: TextView?
        val layout: RelativeLayout?
        val ivStart: ImageView?
        val ivEnd: ImageView?

        init {
            // Safe casts leave a field null if the layout lacks that id or has a different view
            // type there. Every use above is null-safe for that reason.
            tvSlotTitle = itemView.findViewById<View>(R.id.tvText) as? TextView
            layout = itemView.findViewById<View>(R.id.layout) as? RelativeLayout
            ivStart = itemView.findViewById<View>(R.id.ivStart) as? ImageView
            ivEnd = itemView.findViewById<View>(R.id.ivEnd) as? ImageView
        }
    }

    /**
     * Updates time slot of hourly slot booking
     *
     * @param startTimeSlot Position of the selected start slot, 500 if none
     * @param endTimeSlot Position of the selected end slot, 500 if none
     */
    fun updateTimeSlot(startTimeSlot: Int, endTimeSlot: Int) {
        // An unset value of 500, a negative position or an index past the end maps to null. A
        // selection with only a start therefore reaches the listener as (slot, null).
        val startSlotObj: SlotDetail? = if (startTimeSlot == 500 || startTimeSlot < 0 || startTimeSlot >= data.size) {
            null
        } else {
            data[startTimeSlot]
        }

        val endSlotObj: SlotDetail? = if (endTimeSlot == 500 || endTimeSlot < 0 || endTimeSlot >= data.size) {
            null
        } else {
            data[endTimeSlot]
        }

        listener.onTimeSlotClicked(startSlotObj, endSlotObj)
    }
}
