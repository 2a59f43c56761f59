/*
 * Shows a signature question either as a prompt text or as the signature image, and hands the
 * question to onSignatureClick when the row is tapped. The image comes from a path on the phone
 * when one is present, and otherwise from the last stored file, which is loaded through ViewUtil.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import me.drakeet.multitype.ItemViewBinder

/**
 * A signature question: a tap hands the question to [onSignatureClick] (the form screen opens the
 * signature pad); a signature drawn here (local path) or stored (files) is shown.
 */
class SignatureAnswerBinder(
    val context: Context,
    val signatureFormType: String,
    private val onSignatureClick: (Question) -> Unit,
) : ItemViewBinder<Question, SignatureAnswerBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_custom_form_question_signature, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        holder.tvSignatureQuestion.text = item.questionText
        val option = item.options?.firstOrNull()
        // The local path is checked first, so a signature drawn on the phone shows in place of a
        // stored one.
        val localPath = option?.filesPathOnPhone?.firstOrNull()
        // Of several stored files, only the last is shown.
        val storedFile = option?.files?.lastOrNull()
        // Exactly one of the prompt text and the image is visible: the prompt shows when there is
        // neither a local path nor a stored file.
        holder.tvSignatureField.setVisible(localPath == null && storedFile == null)
        holder.ivSignature.setVisible(localPath != null || storedFile != null)
        if (localPath != null) {
            // The bitmap is decoded from the path while the row binds.
            holder.ivSignature.setImageBitmap(android.graphics.BitmapFactory.decodeFile(localPath))
        } else if (storedFile != null) {
            // When getResourceUrl gives null, the stored value itself is passed as the image
            // address.
            ViewUtil.loadImage(BaseUtil.getResourceUrl(context, storedFile) ?: storedFile, holder.ivSignature, context, false, null)
        }
        // The whole row takes the tap, whether or not a signature is already shown.
        holder.itemView.setOnClickListener { onSignatureClick(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSignatureQuestion: TextView = itemView.findViewById(R.id.tvSignatureQuestion)
        val tvSignatureField: TextView = itemView.findViewById(R.id.tvSignatureField)
        val ivSignature: ImageView = itemView.findViewById(R.id.ivSignature)
    }
}
