package com.garlero.riseliving.ui.staff.packagesList.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemPackageResidentOrUnitBinding
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.staff.UnitModel

/**
 * Lists either residents (name and unit) or units (unit number) for the package pickers; the unit list is used when it
 * is the one filled. The lists are the callers' own, so their filtering shows after notifyDataSetChanged.
 */
class PackageResidentOrUnitAdapter(
    private val context: Context,
    private val residentList: ArrayList<UserContact>,
    private val unitList: ArrayList<UnitModel>,
    private val enumType: String
) : RecyclerView.Adapter<PackageResidentOrUnitAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemPackageResidentOrUnitBinding) : RecyclerView.ViewHolder(binding.root)

    private val showsUnits get() = residentList.isEmpty()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemPackageResidentOrUnitBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = if (showsUnits) unitList.size else residentList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (showsUnits) {
            val unit = unitList[position]
            holder.binding.tvName.text = unit.unitNumber
            holder.binding.tvUnit.text = ""
            holder.binding.cbSelected.isChecked = unit.isSelected
        } else {
            val resident = residentList[position]
            holder.binding.tvName.text = resident.userDisplayName
            holder.binding.tvUnit.text = resident.unit?.unitNumber ?: ""
            holder.binding.cbSelected.isChecked = false
        }
    }
}
