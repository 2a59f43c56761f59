/*
 * Binds each Material of the given RealmList to a row showing its name, quantity and total cost.
 * The adapter holds the list passed in, not a copy, so the count and the binds follow later
 * changes to it. It never notifies itself of those changes.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListItemMaterialBinding
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.ui.util.MathUtil
import io.realm.RealmList

/**
 * The material lines of a work order: name, quantity and total cost. A tap hands the row view and its position to
 * onItemClick.
 */
class MaterialsAdapter(
    private val materials: RealmList<Material>,
    private val onItemClick: (View, Int) -> Boolean
) : RecyclerView.Adapter<MaterialsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ListItemMaterialBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null element returns early and leaves a recycled row showing the previous item's
        // values.
        val item = materials[position] ?: return
        val context = holder.itemView.context
        holder.binding.tvName.text = item.material?.name
        holder.binding.tvQuantity.text = item.quantity.toString()
        // The currency text from resources is prefixed, and a null totalCost is formatted as 0.
        holder.binding.tvTotalCost.text = context.resources.getString(R.string.common_currency_dollar) +
            MathUtil.roundToDigit(item.totalCost ?: 0f, "###,###,##0.00")
        // The position is read at click time, so it stays current after moves; it can be
        // NO_POSITION if the row was removed. The Boolean that onItemClick returns is ignored.
        holder.itemView.setOnClickListener { onItemClick(it, holder.adapterPosition) }
    }

    /**
     * The size is read on every call, so it follows the live list.
     */
    override fun getItemCount(): Int = materials.size

    class ViewHolder(val binding: ListItemMaterialBinding) : RecyclerView.ViewHolder(binding.root)
}
