/*
 * Shows layout responses as rows with a name, an underlined view label and a capacity. Row taps
 * are sent to the click listener by adapter position. onCreateViewHolder inflates each row through
 * view binding, and ViewHolder.bind fills it from the item at the bound position.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.AmenityLayoutItemBinding
import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

/**
 * data is a public var, and nothing in this adapter calls a notify method, so the RecyclerView
 * redraws after a replacement only if the caller notifies it.
 */
class AmenityLayoutAdapter(
    var data: List<LayoutResponse>,
    private val supportFragmentManager: FragmentManager,
    private val recyclerItemClickListener: OnRecyclerItemClickListener
) : RecyclerView.Adapter<AmenityLayoutAdapter.ViewHolder>() {


    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val binding = AmenityLayoutItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return ViewHolder(binding, supportFragmentManager)
    }


    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val layoutResponse = data[position]
        // The lambda captures the position from bind time, so the index it reports matches data
        // only while the list keeps its order until the row is bound again.
        holder.itemView.setOnClickListener { recyclerItemClickListener.onItemClick(position) }
        holder.bind(layoutResponse, holder.itemView.context)
    }


    // Return the size of the data set (invoked by the layout manager)
    override fun getItemCount() = data.size

    class ViewHolder(private val listItemAmenityBinding: AmenityLayoutItemBinding, val supportFragmentManager: FragmentManager) : RecyclerView.ViewHolder(listItemAmenityBinding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(item: LayoutResponse, context: Context) {
            // This flushes pending data-binding work now instead of on the next frame, before the
            // texts below are set directly.
            listItemAmenityBinding.executePendingBindings()

            // The title and the count are made visible on every bind, so a recycled row always
            // shows them.
            listItemAmenityBinding.tvTitle.visible()
            listItemAmenityBinding.tvTitle.text = item.name
            listItemAmenityBinding.tvView.text = Utils.getUnderlineString(context.resources.getString(R.string.common_view))
            listItemAmenityBinding.tvPeopleCount.visible()
            // A null capacity shows as 0, and a capacity of 12 shows as 12.
            listItemAmenityBinding.tvPeopleCount.text = (item.capacity ?: 0).toString()
        }
    }
}
