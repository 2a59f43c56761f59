/*
 * Drives a RecyclerView of marketplace posts from a fixed list of NewsFeedItem, where an item
 * whose showLoading flag is set is drawn as a progress row instead of a post. getItemViewType
 * picks the row type, onCreateViewHolder inflates the matching binding, and onBindViewHolder binds
 * the item and wires taps to the click listener. The post holder shows either a pending label or
 * the price, based on the post's approval status and whether the current user owns the post.
 */
package com.garlero.riseliving.ui.common.community.marketplaces.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.gone
import com.garlero.riseliving.databinding.ItemMarketplaceListBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.visible
import com.garlero.riseliving.setVisible
import timber.log.Timber

class MarketPlaceListAdapter(
    val context: Context,
    private val marketPlaceList: List<NewsFeedItem>,
    private val dataManager: DataManager,
    private val clickListener: OnItemClickListener
): BaseListAdapter() {

    /**
     * These are the row type codes that getItemViewType returns; onCreateViewHolder builds a
     * loader for any value other than viewTypeNewsFeedList.
     */
    private val viewTypeNewsFeedList = 1
    val viewTypeLoader = 2

    override fun getItemViewType(position: Int): Int {
        // For example, showLoading false gives 1 and showLoading true gives 2; any exception, such
        // as an index outside the list, is logged and yields the loader type.
        return try {
            if (!marketPlaceList[position].showLoading) viewTypeNewsFeedList else viewTypeLoader
        } catch (e: Exception) {
            Timber.e("MarketPlaceListAdapter - getItemViewType - errMessage: ${e.message}")
            viewTypeLoader
        }
    }

    override fun getItemCount(): Int {
        return marketPlaceList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val newsFeedItem: NewsFeedItem = marketPlaceList[position]
        val listViewType = getItemViewType(position)
        if (listViewType == viewTypeNewsFeedList) {
            (viewHolder as ViewHolder).bind(newsFeedItem, dataManager)
            // The listener reads absoluteAdapterPosition when the row is tapped, not the position
            // it was bound at, so it reports where the row sits at click time.
            viewHolder.itemView.setOnClickListener {
                clickListener.onClick(viewHolder.absoluteAdapterPosition)
            }
        } else if (listViewType == viewTypeLoader) {
            (viewHolder as ViewHolderLoaderItem).bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val binding: ViewDataBinding
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == viewTypeNewsFeedList) {
            binding = ItemMarketplaceListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The adapter itself is passed in as the holder's OnAssetsReloadListener, which the
            // binding then exposes as onAssetsReloadListener.
            viewHolder = ViewHolder(binding, this)
        } else {
            binding = ItemProgressLoaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            viewHolder = ViewHolderLoaderItem(binding)
        }
        return viewHolder
    }

    class ViewHolder(
        val binding: ItemMarketplaceListBinding,
        private val assetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            marketPlaceItem: NewsFeedItem,
            dataManager: DataManager
        ) {
            binding.apply {
                this.marketPlaceItem = marketPlaceItem
                onAssetsReloadListener = assetsReloadListener
                // Applies the bound item and listener at once, before the visibility of the
                // pending label and the price is set by hand below.
                executePendingBindings()
                // Only posts whose property has approveNewsfeed true can show the pending label;
                // for all other posts the price is shown and the label is hidden.
                if (marketPlaceItem.newsFeedPropertyId?.approveNewsfeed == true) {
                    // Statuses other than 1 and 2 change the visibility of neither view.
                    when (marketPlaceItem.fetchPMApprovalStatus()) {
                        1 -> {
                            val currentPropertyId = dataManager.userId
                            val assetPostOwnerId = marketPlaceItem.postOwnerId
                            // The pending label replaces the price only when dataManager.userId
                            // and postOwnerId are both non-empty and equal; for example, "42" and
                            // "42" shows pending, while a null owner shows the price.
                            val pendingAssets =
                                !currentPropertyId.isNullOrEmpty() && !assetPostOwnerId.isNullOrEmpty()
                                        && currentPropertyId == assetPostOwnerId
                            tvMarketPlacePending.setVisible(pendingAssets)
                            tvPrice.setVisible(!pendingAssets)
                        }
                        2 -> {
                            tvMarketPlacePending.gone()
                            tvPrice.visible()
                        }
                    }
                } else {
                    tvMarketPlacePending.gone()
                    tvPrice.visible()
                }
            }
        }
    }

    class ViewHolderLoaderItem(
        val binding: ItemProgressLoaderBinding)
        : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.apply {
                // Sets the loader flag on the progress binding and applies it at once; this holder
                // carries no item data.
                this.isLoader = true
                executePendingBindings()
            }
        }
    }
}
