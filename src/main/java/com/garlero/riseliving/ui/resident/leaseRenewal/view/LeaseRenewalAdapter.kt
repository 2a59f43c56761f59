/*
 * Shows the renewal offers as data-bound rows, one LeaseOffers per row. Each holder keeps the
 * list's view model so a row tap can reach it. The list changes only by assigning items; the
 * adapter sends no notify call itself, so the caller must send one.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemLeaseRenewalBinding
import com.garlero.riseliving.ui.common.welcome.WelcomeClickListener
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers
import com.garlero.riseliving.ui.resident.leaseRenewal.viewModel.RenewalListViewModel

/** The renewal offers; a tapped row is handed to the list's view model. */
class LeaseRenewalAdapter(
    private val viewModel: RenewalListViewModel?,
    var items: List<LeaseOffers> = emptyList()
) : RecyclerView.Adapter<LeaseRenewalAdapter.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemLeaseRenewalBinding.inflate(LayoutInflater.from(parent.context), parent, false), viewModel)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.leaseOffers = items[position]
        // Applies the new offer now rather than on the next frame, so a recycled row never briefly
        // shows the previous offer.
        holder.binding.executePendingBindings()
    }

    class ViewHolder(val binding: ItemLeaseRenewalBinding, val viewModel: RenewalListViewModel?) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Set once when the holder is made, not on each bind, so rebinding never stacks
            // listeners; WelcomeClickListener gets the holder itself and 4.
            binding.root.setOnClickListener(WelcomeClickListener(this, 4))
        }
    }
}
