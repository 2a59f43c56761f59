package com.garlero.riseliving.ui.staff.searchFilter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemStaffListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible

/**
 * Rows of the "created by" and "assigned to" pickers over [staffList] (the list itself, not a
 * copy, so selections made through it show in the caller's list). A row's checkbox shows and
 * changes its selection; a tap on the rest of the row is the picker's to handle.
 */
class StaffListAdapter(private val staffList: ArrayList<Staff>) :
    RecyclerView.Adapter<StaffListAdapter.ViewHolder>() {

    private var isAssignmentGroupExist = false

    /** The rows selected now, in list order. */
    val finalList: List<Staff>
        get() = staffList.filter { it.isSelected }

    /** Groups come first in the list; the last group row then gets a divider under it. */
    fun setAssignmentGroupExist(isExist: Boolean) {
        isAssignmentGroupExist = isExist
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemStaffListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = staffList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val staff = staffList[position]
        holder.binding.tvStaffName.text = staff.name
        holder.binding.cbSelected.setOnCheckedChangeListener(null)
        holder.binding.cbSelected.isChecked = staff.isSelected
        holder.binding.cbSelected.setOnCheckedChangeListener { _, isChecked -> staff.isSelected = isChecked }
        if (staff.isAssignmentGroup) holder.binding.ivGroup.visible() else holder.binding.ivGroup.gone()
        val isLastGroup = isAssignmentGroupExist && staff.isAssignmentGroup &&
                (position == staffList.size - 1 || !staffList[position + 1].isAssignmentGroup)
        holder.binding.viewGroupDivider.setVisible(isLastGroup)
    }

    class ViewHolder(val binding: ItemStaffListBinding) : RecyclerView.ViewHolder(binding.root)
}
