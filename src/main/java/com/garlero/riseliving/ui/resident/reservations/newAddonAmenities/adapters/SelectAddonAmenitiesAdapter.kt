/*
 * The add-ons of an amenity, each with its unit price and minus and plus buttons that pick a
 * quantity between 0 and what is still available (no upper limit when availableQuantity is null).
 * The list's items are the ones changed; the listener hears each new quantity.
 */
package com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ListItemSelectAddonBinding
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.AddonAmenitiesSelectable
import com.garlero.riseliving.ui.util.MathUtil

/**
 * The adapter keeps the caller's list and reads quantities from it, but never writes them. The
 * listener must update the item at the given position, or the redrawn row shows the old count.
 */
class SelectAddonAmenitiesAdapter(
    private val addonAmenities: ArrayList<AddonAmenitiesSelectable>,
    private val listener: OnQuantityChangeListener
) : RecyclerView.Adapter<SelectAddonAmenitiesAdapter.ViewHolder>() {

    interface OnQuantityChangeListener {
        fun onQuantityChanged(position: Int, quantity: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ListItemSelectAddonBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = addonAmenities.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val addon = addonAmenities[position]
        holder.binding.tvName.text = addon.name
        // A missing flatPrice is formatted as 0.0.
        holder.binding.tvPrice.text = "$" + MathUtil.roundAndShowDouble(addon.flatPrice ?: 0.0, 2)
        holder.binding.tvQuantity.text = addon.quantitySelected.toString()
        // Both click handlers read the item at bindingAdapterPosition when clicked, not at the
        // position it was bound with, so they act on the row as it is now.
        holder.binding.tvMinus.setOnClickListener {
            val current = addonAmenities[holder.bindingAdapterPosition]
            // Minus stops at 0: a click with quantitySelected 0 does nothing.
            if (current.quantitySelected > 0) changeQuantity(holder.bindingAdapterPosition, current.quantitySelected - 1)
        }
        holder.binding.tvPlus.setOnClickListener {
            val current = addonAmenities[holder.bindingAdapterPosition]
            val available = current.availableQuantity
            // With availableQuantity 3 and 3 selected, the click is ignored; with null there is no
            // cap.
            if (available == null || current.quantitySelected < available) {
                changeQuantity(holder.bindingAdapterPosition, current.quantitySelected + 1)
            }
        }
    }

    /**
     * The listener runs first, so the item is updated before notifyItemChanged rebinds the row and
     * reads quantitySelected again.
     */
    private fun changeQuantity(position: Int, quantity: Int) {
        listener.onQuantityChanged(position, quantity)
        notifyItemChanged(position)
    }

    class ViewHolder(val binding: ListItemSelectAddonBinding) : RecyclerView.ViewHolder(binding.root)
}
