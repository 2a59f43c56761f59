/*
 * Shows amenity items as cards in a RecyclerView and reports taps to the supplied listener. Each
 * item is bound through data binding, and its image is loaded or replaced with a placeholder. The
 * adapter reads straight from the list it was given, so the owner changes that list and then
 * notifies the adapter. Every view holder receives the adapter itself as the
 * OnAssetsReloadListener passed to image loading.
 */
package com.garlero.riseliving.ui.staff.reservations.availableSubcategory

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemAvailableBookingBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.resident.reservations.AmenityNonCalendarItem
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.utils.ViewUtil

class AmenityNonCalendarAdapter(
    var context: Context?,
    var dataList: ArrayList<AmenityNonCalendarItem>,
    var clickListener: OnRecyclerItemClickListener
) : BaseListAdapter() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val data = dataList[position]
        (viewHolder as ViewHolder).bind(context, data)
        viewHolder.itemView.setOnClickListener {
            // The position is read when the tap happens rather than captured at bind time, so the
            // index stays correct if items have shifted since this view was bound.
            clickListener.onItemClick(viewHolder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ItemAvailableBookingBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Passing the adapter as the OnAssetsReloadListener relies on BaseListAdapter implementing
        // that interface.
        return ViewHolder(binding, this)
    }

    class ViewHolder(
        val binding: ItemAvailableBookingBinding,
        private val onAssetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(context: Context?, item: AmenityNonCalendarItem) {

            binding.amenityNonCalendarItem = item
            // Applies the new item at once, so a recycled view shows this item's values and not
            // the previous item's values in the frame where it appears.
            binding.executePendingBindings()
            // Image handling needs a context for loading and for the placeholder drawable, so
            // without one only the data-bound fields are updated.
            if (context != null) {
                if (!item.image.isNullOrEmpty()) {
                    ViewUtil.loadImage(item.image, binding.ivImage,
                        context,true, binding.progressBarImage,
                        false, true,onAssetsReloadListener)
                } else {
                    // With no image URL, nothing is loaded, so the placeholder is set directly and
                    // the progress bar is hidden because no load will ever end it.
                    binding.ivImage.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.no_image
                        )
                    )
                    binding.progressBarImage.gone()
                }
            }
        }


    }
}
