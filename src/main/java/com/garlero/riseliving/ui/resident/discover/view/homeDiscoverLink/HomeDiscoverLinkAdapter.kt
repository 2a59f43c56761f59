/*
 * Shows DiscoverLinkResult items in a RecyclerView with a single row layout and no loader row.
 * onCreateViewHolder inflates ListItemHomeDiscoverLinkBinding, and onBindViewHolder fills it from
 * data and sends row clicks to the supplied OnRecyclerItemClickListener. The adapter itself serves
 * as each row's OnAssetsReloadListener.
 */
package com.garlero.riseliving.ui.resident.discover.view.homeDiscoverLink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ListItemHomeDiscoverLinkBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

class HomeDiscoverLinkAdapter(
    val context: Context,
    var data: ArrayList<DiscoverLinkResult>,
    val clickListener: OnRecyclerItemClickListener
    ): BaseListAdapter() {

    /** Method is used for getting item count*/
    override fun getItemCount(): Int {
        return data.size
    }

    /** Method is used for binding list item*/
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // Every position is cast to ViewHolder, which always holds because onCreateViewHolder
        // builds no other holder type.
        val pendingHolder = viewHolder as ViewHolder
        pendingHolder.bind(item)
        // The click listener is set again on each bind, so a recycled row reports the position and
        // item it was last bound to.
        pendingHolder.itemView.setOnClickListener {
            clickListener.onListItemClicked(
                position,
                pendingHolder.itemView,
                item
            )
        }
    }

    /** Method is used for creating view holder*/
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ListItemHomeDiscoverLinkBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding, this)
    }

    class ViewHolder(
        private val listItemHomeDiscoverLinkBinding: ListItemHomeDiscoverLinkBinding,
        private val assetsReloadListener: OnAssetsReloadListener
        ) : RecyclerView.ViewHolder(listItemHomeDiscoverLinkBinding.root) {
        /**
         * executePendingBindings pushes the item and the listener into the layout at once rather
         * than on the next frame, and no arrow view is changed here.
         */
        fun bind(discoverLinkItem: DiscoverLinkResult) {
            listItemHomeDiscoverLinkBinding.discoverItem = discoverLinkItem
            listItemHomeDiscoverLinkBinding.onAssetsReloadListener = assetsReloadListener
            listItemHomeDiscoverLinkBinding.executePendingBindings()
        }
    }
}
