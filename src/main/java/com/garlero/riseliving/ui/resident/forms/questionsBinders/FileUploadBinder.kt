package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.ui.resident.forms.formsDetails.FileAdapter
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithSelectActivity
import me.drakeet.multitype.ItemViewBinder

/**
 * A file question: its attachments (the first option's formsAttachmentList, stored files included)
 * with their count; "add" opens the activity's attachment sheet, and the picked files come back
 * through updateAttachmentList into the question whose add was tapped.
 */
class FileUploadBinder(val context: Context, val activity: GettingImagesWithSelectActivity) :
    ItemViewBinder<Question, FileUploadBinder.ViewHolder>() {

    private var pickingQuestion: Question? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_custom_form_question_file_upload, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        holder.tvFileUploadQuestion.text = item.questionText
        val option = item.options?.firstOrNull()
        val attachments = option?.formsAttachmentList ?: arrayListOf()
        // Files already stored with the answer are listed once, by their url.
        option?.files?.filterNotNull()?.filter { file -> attachments.none { it.url == file } }?.forEach { file ->
            attachments.add(Image().apply { url = file; filePath = file; isImage = false })
        }
        holder.tvFileUploadFieldAttachments.text = context.resources.getQuantityString(R.plurals.forms_attachment_count, attachments.size, attachments.size)
        holder.rvFiles.layoutManager = LinearLayoutManager(context)
        holder.rvFiles.adapter = FileAdapter(context, item.id, attachments, this, holder)
        holder.tvAddFile.setOnClickListener {
            pickingQuestion = item
            activity.showOptionBottomSheet(showCameraOption = false, isFormsAttachment = true)
        }
    }

    /** Adds the picked files to the question whose add was tapped and shows them. */
    fun updateAttachmentList(selected: List<Image>) {
        val option = pickingQuestion?.options?.firstOrNull() ?: return
        if (option.formsAttachmentList == null) option.formsAttachmentList = arrayListOf()
        option.formsAttachmentList?.addAll(selected)
        adapter?.notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFileUploadQuestion: TextView = itemView.findViewById(R.id.tvFileUploadQuestion)
        val tvFileUploadFieldAttachments: TextView = itemView.findViewById(R.id.tvFileUploadFieldAttachments)
        val tvAddFile: TextView = itemView.findViewById(R.id.tvAddFile)
        val rvFiles: RecyclerView = itemView.findViewById(R.id.rvFiles)
    }
}
