/*
 * Renders a resident's booked reservations in a RecyclerView as four kinds of rows: a loading
 * indicator, a header, an empty-state message and a reservation item. The flags on each dataList
 * element decide which kind of row it gets. getItemViewType maps each element to a view type,
 * onCreateViewHolder inflates the matching data-binding layout, and onBindViewHolder casts the
 * holder back and calls its bind. The adapter and its caller share dataList, and updateItem
 * changes one element's booking status and redraws just that row. Reservation rows report taps to
 * OnResidentBookingItemClick, either on the whole row or on the status label when it works as a
 * reserve-again button.
 */
package com.garlero.riseliving.ui.resident.reservations.booked

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.ResidentListHeaderItemBinding
import com.garlero.riseliving.databinding.ResidentNoReservationItemBinding
import com.garlero.riseliving.databinding.StaffReservationListItemBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.utils.TimeUtil
import timber.log.Timber
import java.util.ArrayList

/**
 * dataList is a public, mutable reference, so a caller that replaces or edits it must call a
 * notify method itself; in this class only updateItem notifies.
 */
class ResidentReservationAdapter(
    var dataList: ArrayList<BookedReservationData>,
    var clickListener: OnResidentBookingItemClick
) :
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * View type codes are returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; they only need to be distinct from each other.
     */
    private val viewTypeResidentReservationList: Int = 1
    private val viewTypeLoader: Int = 2
    private val viewTypeHeader: Int = 3
    private val viewTypeEmpty: Int = 4


    /**
     * Every element counts as a row, including headers, loaders and empty markers.
     */
    override fun getItemCount(): Int = dataList.size

    /**
     * Starts from the loader type, so the loader is both the showLoading result and the fallback
     * when reading the element fails.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = viewTypeLoader
        try {
            // showLoading is checked first, so an element with both showLoading and isHeader set
            // renders as a loader; in the same way, isHeader wins over isNoReservation.
            if (dataList[position].showLoading.not()) {
                viewType = when {
                    dataList[position].isHeader -> viewTypeHeader
                    dataList[position].isNoReservation -> viewTypeEmpty
                    else -> viewTypeResidentReservationList
                }
            }
        } catch (e: Exception) {
            // An out-of-range position or a failing property read is logged, and the row is
            // treated as a loader instead of throwing during layout.
            Timber.e("ResidentReservationAdapter - getItemViewType - errMessage: ${e.message}")
        }
        return viewType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Unlike the read in getItemViewType, this read is unguarded, so position must lie within
        // dataList.
        val data = dataList[position]
        // The type is recomputed with the same rules used when the holder was created, so each
        // branch's cast matches the holder class made for that type.
        val viewType = getItemViewType(position)
        if (viewType == viewTypeResidentReservationList) {
            (holder as ReservationItemViewHolder).bind(data, position, clickListener, holder)

            // A tap on the row opens the booking.
            holder.itemView.setOnClickListener { clickListener.onItemClick(holder.bindingAdapterPosition) }
        } else if (viewType == viewTypeHeader) {
            (holder as HeaderViewHolder).bind(data)
            // An empty listener makes the header clickable, so taps on it are consumed and do
            // nothing.
            holder.itemView.setOnClickListener { }
        } else if (viewType == viewTypeLoader) {
            (holder as ViewHolderLoaderItem).bind()
        } else if (viewType == viewTypeEmpty) {
            (holder as ViewHolderEmptyItem).bind(data)
        }
    }

    /**
     * Each view type gets its own layout and holder class; the else branch covers the loader type
     * and any other value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        if (viewType == viewTypeResidentReservationList) {
            val staffReservationListItemBinding = StaffReservationListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            holder = ReservationItemViewHolder(staffReservationListItemBinding)
        } else if (viewType == viewTypeHeader) {
            val staffReservationListItemBinding = ResidentListHeaderItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            holder = HeaderViewHolder(staffReservationListItemBinding)
        } else if (viewType == viewTypeEmpty) {
            val binding = ResidentNoReservationItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            holder = ViewHolderEmptyItem(binding)
        } else {
            //use here layout for item loader
            val itemPostBinding = ItemProgressLoaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            holder = ViewHolderLoaderItem(itemPostBinding)
        }
        return holder
    }

    /**
     * Out-of-range positions, including RecyclerView.NO_POSITION (-1), are ignored without notice.
     * The element is changed in place, and notifyItemChanged rebinds only that row. For example,
     * updateItem(3, 5) on a 10-item list sets element 3's isBooked to 5, and if that item is
     * upcoming its label shows the canceled text in red.
     */
    fun updateItem(position: Int, status: Int) {
        if (position >= 0 && position < dataList.size) {
            val data = dataList[position]
            data.isBooked = status
            dataList[position] = data
            notifyItemChanged(position)
        }
    }

    /**
     * The loader layout is bound with isLoader set to true and uses no data from the list.
     */
    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }

    /**
     * Only the element's emptyMessage is used for this row.
     */
    class ViewHolderEmptyItem(val binding: ResidentNoReservationItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(residentReservationListItem: BookedReservationData) {
            binding.emptyMessage = residentReservationListItem.emptyMessage
            binding.executePendingBindings()
        }
    }

    /**
     * The whole element goes to the header layout, whose binding expressions pick what to show
     * from it.
     */
    class HeaderViewHolder(val staffReservationListItemBinding: ResidentListHeaderItemBinding) :
        RecyclerView.ViewHolder(staffReservationListItemBinding.root) {
        fun bind(residentReservationListItem: BookedReservationData) {
            staffReservationListItemBinding.headerItem = residentReservationListItem
            staffReservationListItemBinding.executePendingBindings()
        }
    }

    /**
     * bind resets the row size, time text, status padding and status click listener on every call,
     * because holders are reused for different elements and would otherwise keep the previous
     * item's values.
     */
    class ReservationItemViewHolder(val staffReservationListItemBinding: StaffReservationListItemBinding) :
        RecyclerView.ViewHolder(staffReservationListItemBinding.root) {
        /**
         * onBindViewHolder passes this same holder as viewHolder, and position is captured by the
         * reserve-again listener.
         */
        fun bind(
            residentReservationListItem: BookedReservationData, position: Int,
            clickListener: OnResidentBookingItemClick, viewHolder: ViewHolder
        ) {
            // The layout's binding expressions run immediately, before the direct view changes
            // below are made.
            staffReservationListItemBinding.staffReservationListItem = residentReservationListItem
            staffReservationListItemBinding.executePendingBindings()

            // A hidden item keeps its place and position in dataList but is laid out with zero
            // width and height, so it takes no space; visible items fill the width and wrap their
            // content.
            val params = if (residentReservationListItem.isHidden) {
                RecyclerView.LayoutParams(0, 0)
            } else {
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
            viewHolder.itemView.layoutParams = params

            // When amenity or isCalendar is null, tvTime is left empty. Calendar amenities use
            // timefrom/timeto; others use itemStartTime/itemEstimatedTime.
            staffReservationListItemBinding.tvTime.text = ""
            val isCalendarType = residentReservationListItem.amenity?.isCalendar
            isCalendarType?.let {
                val startAt =
                    if (isCalendarType) residentReservationListItem.timefrom else residentReservationListItem.itemStartTime
                val endAt =
                    if (isCalendarType) residentReservationListItem.timeto else residentReservationListItem.itemEstimatedTime
                // The same input pattern is parsed three times: the start gives a month
                // abbreviation and day, then the start and end give 12-hour clock times. The
                // result reads "<month day>,  <start> - <end>", with two spaces after the comma.
                staffReservationListItemBinding.tvTime.text = "${
                    TimeUtil.convertFormatToFormatWithTimezone(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "MMM d",
                        startAt
                    )
                },  ${
                    TimeUtil.convertFormatToFormatWithTimezone(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm a",
                        startAt
                    )
                } - ${
                    TimeUtil.convertFormatToFormatWithTimezone(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm a",
                        endAt
                    )
                }"
            }
            val context = itemView.context
            // Upcoming items show a read-only status, while past items turn the same label into a
            // reserve-again button.
            if (residentReservationListItem.isUpcoming) {
                // Clears any reserve-again listener left on this reused holder by a past item, so
                // an upcoming status label does not respond to taps.
                staffReservationListItemBinding.tvAmenityStatus.setOnClickListener(null)
                // A null isBooked, or a code not listed here, leaves the status text empty.
                when (residentReservationListItem.isBooked?.toInt()) {
                    0 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(
                            com.garlero.riseliving.R.string.reservation_text_awaiting_unit_approval
                        )
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(
                            ContextCompat.getColor(
                                context,
                                com.garlero.riseliving.R.color.statusOrange
                            )
                        )
                    }

                    1 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(
                            com.garlero.riseliving.R.string.common_pending
                        )
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(
                            ContextCompat.getColor(
                                context,
                                com.garlero.riseliving.R.color.statusOrange
                            )
                        )
                    }

                    2 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(
                            com.garlero.riseliving.R.string.common_confirmed
                        )
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(
                            ContextCompat.getColor(
                                context,
                                com.garlero.riseliving.R.color.statusGreen
                            )
                        )
                    }

                    3 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(
                            com.garlero.riseliving.R.string.common_rejected
                        )
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(
                            ContextCompat.getColor(
                                context, com.garlero.riseliving.R.color.statusRed
                            )
                        )
                    }

                    4 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(
                            com.garlero.riseliving.R.string.reservation_cancellation_pending
                        )
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(
                            ContextCompat.getColor(
                                context, com.garlero.riseliving.R.color.statusRed
                            )
                        )
                    }

                    5 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(
                            com.garlero.riseliving.R.string.common_canceled
                        )
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(
                            ContextCompat.getColor(
                                context, com.garlero.riseliving.R.color.statusRed
                            )
                        )
                    }

                    10 -> {
                        staffReservationListItemBinding.tvAmenityStatus.text = context.getString(
                            com.garlero.riseliving.R.string.common_booked
                        )
                        staffReservationListItemBinding.tvAmenityStatus.setTextColor(
                            ContextCompat.getColor(
                                context, com.garlero.riseliving.R.color.statusGreen
                            )
                        )
                    }

                    else -> {
                        // Only the text is cleared here; the text colour stays whatever this
                        // holder last had.
                        staffReservationListItemBinding.tvAmenityStatus.text = ""
                    }
                }
                // Upcoming labels get zero padding and past labels get 7dp on every side; both
                // branches set it because holders are reused.
                staffReservationListItemBinding.tvAmenityStatus.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.dimen_0dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_0dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_0dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_0dp)
                )
            } else {
                staffReservationListItemBinding.tvAmenityStatus.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.dimen_7dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_7dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_7dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_7dp)
                )
                staffReservationListItemBinding.tvAmenityStatus.setOnClickListener {
                    // Reports the position given to bind, not the holder's current adapter
                    // position that the row listener uses.
                    clickListener.onBookedItemClick(position)
                }
                staffReservationListItemBinding.tvAmenityStatus.text = context.getString(
                    com.garlero.riseliving.R.string.reservation_reserve_again
                )
                staffReservationListItemBinding.tvAmenityStatus.setTextColor(
                    ContextCompat.getColor(
                        context, com.garlero.riseliving.R.color.dark_sky_blue
                    )
                )
            }
            // The date header and unit fields of the reservation layout are always hidden in this
            // adapter.
            staffReservationListItemBinding.tvDateHeader.gone()
            staffReservationListItemBinding.tvUnit.gone()
            // isReserveAgainVisible controls the label for upcoming and past items alike, so when
            // it is false an upcoming status is hidden too.
            staffReservationListItemBinding.tvAmenityStatus.setVisible(residentReservationListItem.isReserveAgainVisible)
        }
    }
}
