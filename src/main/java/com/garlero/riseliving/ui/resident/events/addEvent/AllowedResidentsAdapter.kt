package com.garlero.riseliving.ui.resident.events.addEvent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemAllowedResidentBinding
import com.garlero.riseliving.models.common.UserContact

/**
 * Residents that may be invited to an event; a check marks the selected ones and a row with
 * showLoading set shows only the spinner. Row taps are handled by the activity.
 */
class AllowedResidentsAdapter(
    private val residents: ArrayList<UserContact>,
    private val context: Context
) : RecyclerView.Adapter<AllowedResidentsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemAllowedResidentBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = residents[position]
        holder.binding.pbLoading.visibility = if (user.showLoading) View.VISIBLE else View.GONE
        holder.binding.llResident.visibility = if (user.showLoading) View.GONE else View.VISIBLE
        holder.binding.tvName.text = user.userDisplayName
        holder.binding.ivCheck.visibility = if (user.isSelected) View.VISIBLE else View.INVISIBLE
    }

    override fun getItemCount(): Int = residents.size

    class ViewHolder(val binding: ItemAllowedResidentBinding) : RecyclerView.ViewHolder(binding.root)
}
