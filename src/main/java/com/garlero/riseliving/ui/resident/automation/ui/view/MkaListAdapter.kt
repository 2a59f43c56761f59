package com.garlero.riseliving.ui.resident.automation.ui.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.BluboxItemBinding
import com.garlero.riseliving.ui.resident.automation.blubox.holder.BluboxViewHolder
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel

/** The user's mobile keys, one card each; the BluBox card runs its own set-up (BluboxViewHolder). */
class MkaListAdapter(
    private val activity: MkaListActivity,
    private val bluboxViewModel: BluboxViewModel?,
    private val mkaViewModel: MkaViewModel?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** What the Dallanex card shows now; empty while no Dallanex card is listed. */
    var dallanexCurrentDisplayableStatus: String? = null

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = BluboxItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BluboxViewHolder(
            activity, activity, binding.root, binding, activity.dataManager,
            activity.supportFragmentManager, bluboxViewModel, mkaViewModel, activity
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? BluboxViewHolder)?.setKeyCardNumber(position)
    }
}
