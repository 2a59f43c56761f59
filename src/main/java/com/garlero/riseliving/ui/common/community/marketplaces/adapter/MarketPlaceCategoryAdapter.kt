/*
 * Shows a fixed list of marketplace categories in a RecyclerView as data-bound rows and reports
 * taps by position. onCreateViewHolder inflates a row binding. onBindViewHolder gives the holder
 * the item at that position and sets a click listener that passes the row's position to the
 * supplied OnItemClickListener.
 */
package com.garlero.riseliving.ui.common.community.marketplaces.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemMarketPlaceCategoryBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResult

class MarketPlaceCategoryAdapter(
    val context: Context,
    private val marketPlaceCategoryList: List<MarketPlaceCategoryResult>,
    private val clickListener: OnItemClickListener,

    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keeps the generated binding so that recycled rows are refilled without looking up their
     * views again.
     */
    class ViewHolder(val binding: ItemMarketPlaceCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: MarketPlaceCategoryResult) {
            binding.apply {
                this.marketPlaceCategoryItem = item
                // Applies the new item right away instead of on the next frame, so a recycled row
                // does not briefly show its previous item.
                executePendingBindings()
            }
        }
    }

    override fun getItemCount(): Int {
        return marketPlaceCategoryList.size
    }
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val marketPlaceCategory: MarketPlaceCategoryResult = marketPlaceCategoryList[position]
        (viewHolder as ViewHolder).bind(marketPlaceCategory)
        viewHolder.itemView.setOnClickListener {
            // The position is read when the tap happens, so it stays correct after the list
            // shifts. It is NO_POSITION (-1) if the row is no longer in the adapter.
            clickListener.onItemClick(viewHolder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToParent is false because RecyclerView adds the row to the parent itself.
        val binding = ItemMarketPlaceCategoryBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(binding)
    }
}
