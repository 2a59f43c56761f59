/*
 * Shows one row per bookable amenity slot, with its time, an optional name, a price, the remaining
 * capacity and a reserve button. The adapter passes each SlotDetail to ViewHolder.bind. bind fills
 * the texts and records on tvSlotTime's tag whether the time acts as a title or a subtitle.
 * setSlotTimeTextColorAndSize reads that tag to pick the style, and updateReserveStatus colours
 * the row by availability. Tapping reserve on an available row reports the holder's current
 * adapter position to ReserveClickListener, so the listener looks the slot up in data by that
 * index.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListItemSlotAmenityBinding
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.interfaces.ReserveClickListener
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible

class SlotAmenityAdapter(val context: Context, val data: ArrayList<SlotDetail>,
                         val listener: ReserveClickListener) : RecyclerView.Adapter<SlotAmenityAdapter.ViewHolder>() {

    /**
     * For hosts that take the tapped slot itself: a reserve tap hands over the slot at that row.
     */
    constructor(context: Context, data: ArrayList<SlotDetail>, callback: Callback) :
        this(context, data, object : ReserveClickListener {
            override fun onReserveClick(position: Int) {
                callback.onSlotClicked(data.getOrNull(position), false)
            }
        })

    interface Callback {
        fun onSlotClicked(resourceSlotData: SlotDetail?, isBooked: Boolean)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The slot is fetched by index on every bind, so data must stay in step with the counts
        // the adapter has reported.
        val itemCount = data[position]
        holder.itemView.context.let {
            holder.bind(it, itemCount, listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(
            parent.context
        )
        val listItemAmenityBinding: ListItemSlotAmenityBinding = ListItemSlotAmenityBinding.inflate(
            layoutInflater, parent, false
        )
        return ViewHolder(listItemAmenityBinding)
    }

    class ViewHolder(val listItemAmenityBinding: ListItemSlotAmenityBinding) : RecyclerView.ViewHolder(listItemAmenityBinding.root) {

        /**
         * A new holder starts out tagged as a subtitle, so the style check gives it the smaller,
         * grey look until bind decides otherwise.
         */
        init {
            listItemAmenityBinding.tvSlotTime.tag = "SLOT_TIME_AS_SUB_TITLE"
        }

        fun bind(context: Context, slotDetail: SlotDetail, listener: ReserveClickListener) {
            listItemAmenityBinding.executePendingBindings()
            listItemAmenityBinding.tvSlotTime.text = slotDetail.getSlotTime(context)

            // A null or empty slotName promotes the time to the row's title and hides the title
            // view. Otherwise the time sits under the name.
            if (slotDetail.slotName.isNullOrEmpty()) {
                listItemAmenityBinding.tvSlotTime.tag = "SLOT_TIME_AS_TITLE"
                listItemAmenityBinding.tvSlotTitle.gone()
            } else {
                listItemAmenityBinding.tvSlotTime.tag = "SLOT_TIME_AS_SUB_TITLE"
                listItemAmenityBinding.tvSlotTitle.visible()
                listItemAmenityBinding.tvSlotTitle.text = slotDetail.slotName
            }
            // This must run after the tag is set above, because it reads the tag to choose the
            // colour and size.
            setSlotTimeTextColorAndSize()

            when {
                // The price is shown only when it is present, is not NaN and has a nonzero integer
                // part. For example, 0.5 truncates to 0 and is hidden, while 12.5 is shown as "$"
                // followed by the value rounded to two places.
                slotDetail.slotPrice != null && !slotDetail.slotPrice!!.isNaN() -> {
                    if (slotDetail.slotPrice?.toInt() != 0) {
                        listItemAmenityBinding.tvSlotPrice.visible()
                        slotDetail.slotPrice?.let {
                            listItemAmenityBinding.tvSlotPrice.text = StringBuilder().apply {
                                append("\$")
                                append(MathUtil.roundAndShowDouble(it.toDouble(), 2))
                            }
                        }
                    } else {
                        listItemAmenityBinding.tvSlotPrice.gone()
                    }
                }

                else -> {
                    listItemAmenityBinding.tvSlotPrice.gone()
                }
            }

            // Any nonzero available capacity counts as bookable. The "spots left" text gets
            // available/total, for example "3/10", except for single-capacity slots, which show an
            // empty status.
            if (slotDetail.slotAvailableCapacity != 0) {
                updateReserveStatus(true)
                listItemAmenityBinding.tvSlotAvailabilityStatus.text =
                    if (slotDetail.slotCapacity != 1) String.format(context.getString(R.string.reservation_total_spots_left), "${slotDetail.slotAvailableCapacity}/${slotDetail.slotCapacity}", context)
                    else ""
                // adapterPosition is read when the tap happens, not when the row is bound, so it
                // follows later moves of the row.
                listItemAmenityBinding.tvReserve.setOnClickListener { listener.onReserveClick(adapterPosition) }
            } else {
                updateReserveStatus(false)
                // A full slot that is flagged as restricted is labelled unavailable rather than
                // fully booked.
                listItemAmenityBinding.tvSlotAvailabilityStatus.text = when {
                    slotDetail.isRestrictedTimeSlot -> context.resources.getString(R.string.common_unavailable)
                    else -> context.resources.getString(R.string.reservation_fully_booked)
                }
                listItemAmenityBinding.tvReserve.text = context.resources.getString(R.string.reservation_reserve)
            }
        }

        /**
         * A null tag or a subtitle tag gives 14sp inactive grey, and the title tag gives 16sp
         * primary colour. getDimension returns pixels, which is why the size is applied in
         * COMPLEX_UNIT_PX.
         */
        fun setSlotTimeTextColorAndSize() {
            if (listItemAmenityBinding.tvSlotTime.tag == null || listItemAmenityBinding.tvSlotTime.tag == "SLOT_TIME_AS_SUB_TITLE") {
                listItemAmenityBinding.tvSlotTime.setTextColor(ContextCompat.getColor(itemView.context, R.color.inactiveTabTextColor))
                listItemAmenityBinding.tvSlotTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.dimen_14sp))
            } else {
                listItemAmenityBinding.tvSlotTime.setTextColor(ContextCompat.getColor(itemView.context, R.color.textColorPrimary))
                listItemAmenityBinding.tvSlotTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.dimen_16sp))
            }
        }

        /**
         * The available path reapplies the tag-based time style. The unavailable path greys the
         * time colour whatever the tag says, but leaves the size that the tag chose.
         */
        fun updateReserveStatus(isSlotAvailable: Boolean) {
            ViewUtil.setClickableButton(listItemAmenityBinding.tvReserve, isSlotAvailable, false)
            if (isSlotAvailable) {
                setSlotTimeTextColorAndSize()
                listItemAmenityBinding.tvReserve.setTextColor(ContextCompat.getColor(itemView.context, R.color.defaultThemeColor))
                listItemAmenityBinding.tvSlotPrice.setTextColor(ContextCompat.getColor(itemView.context,R.color.textColorSecondary))
                listItemAmenityBinding.tvSlotAvailabilityStatus.setTextColor(ContextCompat.getColor(itemView.context,R.color.textColorSecondary))
            } else {
                listItemAmenityBinding.tvReserve.setTextColor(ContextCompat.getColor(itemView.context, R.color.slotButtonDisableText))
                listItemAmenityBinding.tvSlotTime.setTextColor(ContextCompat.getColor(itemView.context, R.color.inactiveTabTextColor))
                listItemAmenityBinding.tvSlotPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.inactiveTabTextColor))
                listItemAmenityBinding.tvSlotAvailabilityStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.inactiveTabTextColor))
            }
        }
    }
}
