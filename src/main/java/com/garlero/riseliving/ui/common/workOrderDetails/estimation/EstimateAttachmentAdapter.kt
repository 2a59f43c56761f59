/*
 * Shows a list of Document attachments in a RecyclerView, one data-bound row per item, and reports
 * clicks to an OnRecyclerItemClickListener. onBindViewHolder passes each item to ViewHolder.bind,
 * which fills the row and sets icon visibility and spacing, then adds a row click reported under
 * the "VIEW_ATTACHMENT" tag. Which icons show depends only on isResident and workOrderStatus, both
 * fixed at construction.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.estimation

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListItemAttachmentBinding
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.utils.Constants

import java.util.ArrayList

class EstimateAttachmentAdapter(
    private val context: Context?,
    private val data: ArrayList<Document>,
    private val isResident: Boolean = false,
    private val workOrderStatus: Int? = null,
    private val clickListener: OnRecyclerItemClickListener,
) : RecyclerView.Adapter<EstimateAttachmentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = ListItemAttachmentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(inflater)
    }

    /**
     * The row click reads holder.adapterPosition when the click happens, not the bound position,
     * and ignores clicks while the holder has no position, so data is indexed by the row's current
     * place.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.bind(item, position, clickListener)
        holder.itemView.setOnClickListener {
            val adapterPosition = holder.adapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            clickListener.onRecyclerItemClick(adapterPosition, data[adapterPosition], "VIEW_ATTACHMENT")
        }
    }

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(val binding: ListItemAttachmentBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Document, position: Int, clickListener: OnRecyclerItemClickListener) {
            binding.documentItem = item
            binding.executePendingBindings()
            // Residents always see ivAttachment; others see it only when workOrderStatus is 3 or
            // 4, and see ivEdit only when it is 2, so a null status hides both icons for
            // non-residents.
            binding.ivAttachment.setVisible(if (isResident) true else workOrderStatus == 4 || workOrderStatus == 3)
            binding.ivEdit.setVisible(!isResident && workOrderStatus == 2)
            // The padding below is set only when context is non-null.
            binding.clAttachmentBlock.setMargins(0, context?.resources?.getDimensionPixelSize(R.dimen.dimen_2dp), 0, 0)
            context?.resources?.let {
                binding.tvAttachmentTitle.setPadding(
                    it.getDimensionPixelSize(R.dimen.dimen_10dp),
                    it.getDimensionPixelSize(R.dimen.dimen_10dp),
                    it.getDimensionPixelSize(R.dimen.dimen_10dp),
                    it.getDimensionPixelSize(R.dimen.dimen_10dp)
                )
            }
            // The edit click sends the position captured when bind ran and a null item, so the
            // listener must use the position for this event.
            binding.ivEdit.setOnClickListener {
                clickListener.onRecyclerItemClick(
                    position,
                    null,
                    Constants.IntentExtras.CLICK_EVENT
                )
            }
        }
    }
}
