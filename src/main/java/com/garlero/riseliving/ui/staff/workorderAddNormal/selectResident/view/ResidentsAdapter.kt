/*
 * Binds SelectResidentActivity's filtered list to rows. The activity owns both the list and the
 * chosen id, and it redraws all rows after a tap so the check moves.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemSelectResidentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.visible

/**
 * The residents of [SelectResidentActivity]: unit number and name, a check on the chosen one, and
 * a spinner for the placeholder row (showLoading) while more residents are loading.
 */
class ResidentsAdapter(
    private val list: ArrayList<UserContact>,
    private val activity: SelectResidentActivity
) : RecyclerView.Adapter<ResidentsAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemSelectResidentBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemSelectResidentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Counts the placeholder row too, when one is in the list.
     */
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // Recycled rows may carry an old name, check or click handler, so the placeholder resets
        // all three.
        if (item.showLoading) {
            holder.binding.progressBar.visible()
            holder.binding.tvName.text = ""
            holder.binding.tvUnit.text = ""
            holder.binding.ivCheck.gone()
            holder.itemView.setOnClickListener(null)
            return
        }
        holder.binding.progressBar.gone()
        holder.binding.tvName.text = item.userDisplayName
        holder.binding.tvUnit.text = item.unit?.unitNumber.orEmpty()
        // A row is checked only when its non-null id equals the activity's chosen id. With none
        // chosen, no row is checked, even rows whose id is null.
        if (item.id != null && item.id == activity.id) holder.binding.ivCheck.visible() else holder.binding.ivCheck.gone()
        // The tap goes to the activity, which stores the id, enables Next and redraws every row.
        holder.itemView.setOnClickListener { activity.onResidentSelected(item) }
    }
}
