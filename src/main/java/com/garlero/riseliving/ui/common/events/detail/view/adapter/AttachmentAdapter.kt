package com.garlero.riseliving.ui.common.events.detail.view.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ListItemAttachmentBinding
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.setVisible

/**
 * Attachment rows of an event or a work order, titled by their pdfTitle. A row tap opens the
 * document's url; the delete icon shows on a work order's own attachments while it is still open
 * (status 1 or 2) and reports the row position to listener.
 */
class AttachmentAdapter(
    private val context: Context?,
    private val photoList: ArrayList<Document>,
    private val isWorkOrdersDetail: Boolean = false,
    private val isDeleteEnabled: Boolean = false,
    private val listener: (Int) -> Unit,
) : RecyclerView.Adapter<AttachmentAdapter.ViewHolder>() {

    private var workOrderStatus: Int? = null

    fun setWorkOrderStatus(status: Int?) {
        workOrderStatus = status
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ListItemAttachmentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = photoList[position]
        holder.binding.documentItem = item
        holder.binding.executePendingBindings()
        holder.binding.ivDelete.setVisible(
            isWorkOrdersDetail && isDeleteEnabled && (workOrderStatus == 1 || workOrderStatus == 2)
        )
        holder.binding.ivDelete.setOnClickListener {
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) listener(adapterPosition)
        }
        holder.itemView.setOnClickListener {
            item.url?.takeIf { it.isNotEmpty() }?.let { url ->
                context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    override fun getItemCount(): Int = photoList.size

    class ViewHolder(val binding: ListItemAttachmentBinding) : RecyclerView.ViewHolder(binding.root)
}
