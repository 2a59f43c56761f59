/*
 * Shows DiscoverLinkResult items in a RecyclerView, mixing ordinary link rows with a
 * progress-loader row. getItemViewType picks the row kind from each item's showLoading flag, and
 * onCreateViewHolder inflates the matching binding. onBindViewHolder then fills that binding and,
 * for link rows, sends clicks to the supplied OnRecyclerItemClickListener. dataList is a public
 * var, so callers may replace or change it between binds.
 */
package com.garlero.riseliving.ui.resident.discover.view.discoverLink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.ListItemDiscoverLinkBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.visible

import timber.log.Timber

class DiscoverLinkAdapter(
    val context: Context,
    var dataList: ArrayList<DiscoverLinkResult>,
    val clickListener: OnRecyclerItemClickListener
    ): BaseListAdapter() {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; the two
     * values only need to differ.
     */
    private val viewTypeDiscoverList = 1
    private val viewTypeLoader = 2

    /** Method is used for getting item count*/
    override fun getItemCount(): Int {
        return dataList.size
    }

    /** Method is used for getting different view type*/
    override fun getItemViewType(position: Int): Int {
        // An item with showLoading true is shown as the loader row. If reading the item throws,
        // for example for a position past the end, the error is logged and the loader type is
        // returned instead.
        return try {
            if (!dataList[position].showLoading) viewTypeDiscoverList else viewTypeLoader
        } catch (e: Exception) {
            Timber.e("DiscoverLinkAdapter - getItemViewType - errMessage: ${e.message}")
            viewTypeLoader
        }
    }

    /** Method is used for binding list item*/
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        // Derives the type again so the cast below matches the holder that onCreateViewHolder
        // built for this position.
        when (getItemViewType(position)) {
            viewTypeDiscoverList -> {
                val discoverListHolder = viewHolder as ViewHolder
                discoverListHolder.bind(item)
                discoverListHolder.itemView.setOnClickListener {
                    // The click reports the position and item captured when the row was bound,
                    // together with the row view.
                    clickListener.onListItemClicked(
                        position,
                        discoverListHolder.itemView,
                        item
                    )
                }
            }
            viewTypeLoader -> {
                val viewHolderLoaderItem = viewHolder as ViewHolderLoaderItem
                viewHolderLoaderItem.bind()
            }
        }

    }

    /** Method is used for creating view holder*/
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than viewTypeDiscoverList falls through to the loader holder.
        return if (viewType == viewTypeDiscoverList) {
            val binding =
                ListItemDiscoverLinkBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The adapter itself is passed as the OnAssetsReloadListener that the row binding
            // receives.
            ViewHolder(binding, this)
        } else {
            val binding =
                ItemProgressLoaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ViewHolderLoaderItem(binding)
        }
    }

    class ViewHolder(
        private val listItemDiscoverLinkBinding: ListItemDiscoverLinkBinding,
        private val assetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(listItemDiscoverLinkBinding.root) {

        /**
         * Sets the item and the reload listener on the binding, and executePendingBindings applies
         * them at once so a recycled row does not briefly show the previous item. The arrow view
         * is made visible on every bind.
         */
        fun bind(discoverLinkItem: DiscoverLinkResult) {
            listItemDiscoverLinkBinding.discoverItem = discoverLinkItem
            listItemDiscoverLinkBinding.onAssetsReloadListener = assetsReloadListener
            listItemDiscoverLinkBinding.executePendingBindings()
            listItemDiscoverLinkBinding.ivArrow.visible()
        }
    }

    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // The loader row carries no item data; it only sets the isLoader flag and then applies
            // the binding.
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }
}
