/*
 * Feeds a RecyclerView with event rows and progress-loader rows. An EventItem whose showLoading
 * flag is set renders as a loader instead of an event. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder fills it and reports taps
 * to OnRecyclerItemClickListener by adapter position. The adapter itself is passed to each event
 * row as its OnAssetsReloadListener.
 */
package com.garlero.riseliving.ui.common.events.list.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.ListItemEventBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import timber.log.Timber

class EventListAdapter(
    var context: Context?,
    var dataList: ArrayList<EventItem>,
    var clickListener: OnRecyclerItemClickListener
):BaseListAdapter() {

    private val viewTypeEventList = 1
    private val viewTypeLoader = 2

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any failure while reading the item, such as an index outside the list, is logged and the
        // row is treated as a loader.
        return try {
            if (!dataList[position].showLoading) {
                viewTypeEventList
            }else{
                viewTypeLoader
            }
        } catch (e: Exception) {
            Timber.e("EventListAdapter - getItemViewType - errMessage: ${e.message}")
            viewTypeLoader
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = dataList[position]

        when (getItemViewType(position)) {

            viewTypeEventList -> {
                (holder as ViewHolder).bind(binding)
                holder.itemView.setOnClickListener {
                    // Reads the position at click time, so a row that has moved since it was bound
                    // still reports its current index.
                    clickListener.onItemClick(holder.absoluteAdapterPosition)
                }
            }

            viewTypeLoader -> {
                (holder as ViewHolderLoaderItem).bind()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any view type other than the event type (1), including the loader type (2), gets a
        // loader holder.
        return if (viewType == viewTypeEventList) {
            ViewHolder(
                ListItemEventBinding.inflate(
                    LayoutInflater.from(parent.context),parent,false), this)

        } else {
            ViewHolderLoaderItem(ItemProgressLoaderBinding.inflate(
                LayoutInflater.from(parent.context),parent,false))
        }
    }

    class ViewHolder(private val listItemEventBinding: ListItemEventBinding, private val assetsReloadListener: OnAssetsReloadListener) : RecyclerView.ViewHolder(listItemEventBinding.root) {
        fun bind(eventItem: EventItem) {
            listItemEventBinding.eventItem = eventItem
            listItemEventBinding.onAssetsReloadListener = assetsReloadListener
            // Applies the bound values right away instead of on the next frame, so a recycled row
            // doesn't briefly show the previous item.
            listItemEventBinding.executePendingBindings()
        }
    }
    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }
}
