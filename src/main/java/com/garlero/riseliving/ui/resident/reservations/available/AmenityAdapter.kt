/*
 * AmenityAdapter feeds a RecyclerView from a list of AvailableReservationsItem and shows each item
 * as one of three rows: a loader, a search result or a plain amenity. getItemViewType picks the
 * row kind from the item's flags, and onCreateViewHolder inflates the matching data-binding
 * layout. onBindViewHolder works out the kind again so it can cast the holder and bind the item.
 * The adapter passes itself to both item holders as their OnAssetsReloadListener. Clicks on item
 * rows are forwarded to clickListener.
 */
package com.garlero.riseliving.ui.resident.reservations.available

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemAmenityListBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.ListItemAmenitySearchBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import timber.log.Timber

class AmenityAdapter(
    var dataList: List<AvailableReservationsItem>,
    var clickListener: OnRecyclerItemClickListener
) : BaseListAdapter() {

    /**
     * Row-kind codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    companion object {
        const val viewTypeAmenityList: Int = 1
        const val viewTypeAmenitySearchList: Int = 2
        const val viewTypeLoader: Int = 3
    }

    override fun getItemCount(): Int = dataList.size

    override fun getItemViewType(position: Int): Int {
        return try {
            // showLoading is checked before isSearchItem, so an item with both flags set is shown
            // as a loader.
            if (dataList[position].showLoading) {
                viewTypeLoader
            } else {
                if (dataList[position].isSearchItem) viewTypeAmenitySearchList else viewTypeAmenityList
            }
        } catch (e: Exception) {
            // Any exception, such as a position outside dataList, is logged and the row falls back
            // to the loader kind instead of failing.
            Timber.e("AmenityAdapter - getItemViewType - errMessage: ${e.message}")
            viewTypeLoader
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val amenityItem = dataList[position]
        // The kind is worked out again from the same item, so each cast below matches the holder
        // class made for that kind in onCreateViewHolder.
        val viewType = getItemViewType(position)
        when (viewType) {
            viewTypeAmenityList -> {
                (holder as ViewHolder).apply {
                    bind(amenityItem)
                    itemView.setOnClickListener {
                        // adapterPosition is read when the click happens, not when the row is
                        // bound, so a row that has since moved reports its current position.
                        clickListener.onItemClick(holder.itemView, holder.adapterPosition)
                    }
                }
            }

            viewTypeAmenitySearchList -> {
                (holder as SearchViewHolder).apply {
                    bind(amenityItem)
                    itemView.setOnClickListener {
                        clickListener.onItemClick(holder.itemView, holder.adapterPosition)
                    }
                }
            }

            viewTypeLoader -> {
                (holder as ViewHolderLoaderItem).bind()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the first two kinds get item holders; viewTypeLoader and any other code fall to the
        // else branch and get a loader row.
        return when (viewType) {
            viewTypeAmenityList -> {
                val binding = ItemAmenityListBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                // The adapter itself is passed as the holder's OnAssetsReloadListener, which
                // requires the adapter's base class to implement that interface.
                ViewHolder(binding, this)
            }

            viewTypeAmenitySearchList -> {
                val binding = ListItemAmenitySearchBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                SearchViewHolder(binding, this)
            }

            else -> {
                val binding = ItemProgressLoaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ViewHolderLoaderItem(binding)
            }
        }
    }

    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // The loader row has no item data; it only sets isLoader on its binding.
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }

    class ViewHolder(
        private val listItemAmenityBinding: ItemAmenityListBinding,
        private val assetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(listItemAmenityBinding.root) {

        fun bind(amenityItem: AvailableReservationsItem) {
            listItemAmenityBinding.apply {
                this.amenityItem = amenityItem
                this.onAssetsReloadListener = assetsReloadListener
                // executePendingBindings applies the new variables at once, so a recycled row
                // shows this item right away and not the data it was last bound to.
                executePendingBindings()
            }
        }

    }

    class SearchViewHolder(
        private val listItemAmenitySearchBinding: ListItemAmenitySearchBinding,
        private val assetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(listItemAmenitySearchBinding.root) {

        /**
         * Search rows bind the same item and listener as plain rows, but into their own layout.
         */
        fun bind(amenityItem: AvailableReservationsItem) {
            listItemAmenitySearchBinding.apply {
                this.onAssetsReloadListener = assetsReloadListener
                this.amenityItem = amenityItem
                executePendingBindings()
            }
        }
    }
}
