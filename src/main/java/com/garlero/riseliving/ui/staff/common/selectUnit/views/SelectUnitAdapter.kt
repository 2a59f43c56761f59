/*
 * Binds each unit to a row with its number and a check mark shown only when the unit is selected.
 * The list is held by reference, so its owner mutates it and calls notifyDataSetChanged rather
 * than handing the adapter a new list.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.views

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemSelectUnitBinding
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.setVisible

/** Unit rows; the selected unit shows a check. */
class SelectUnitAdapter(private val units: List<UnitModel>) : RecyclerView.Adapter<SelectUnitAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemSelectUnitBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = units.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.tvUnitNumber.text = units[position].unitNumber
        // Visibility is set on every bind, so a recycled row drops the check of the unit it showed
        // before.
        holder.binding.ivSelected.setVisible(units[position].isSelected)
    }

    class ViewHolder(val binding: ItemSelectUnitBinding) : RecyclerView.ViewHolder(binding.root)
}
