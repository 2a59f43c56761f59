/*
 * Binds a list of Image attachments to rows that show either an image preview or a PDF icon with
 * the file name. Tapping a preview opens a large photo view, and tapping the PDF icon starts
 * PdfViewActivity. The delete button removes the item from the shared data list in place and
 * refreshes the attachment count shown on the FileUploadBinder's view holder. As an
 * OnAssetsReloadListener, the adapter rebinds all rows after a successful token refresh so that
 * remote images can load again.
 */
package com.garlero.riseliving.ui.resident.forms.formsDetails

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.isValidUri
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.resident.forms.questionsBinders.FileUploadBinder
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import java.io.File

class FileAdapter(
    val context: Context,
    private val questionId: String?,
    var data: List<Image>,
    private val fileUploadBinder: FileUploadBinder,
    private val fileUploadBinderViewHolder: FileUploadBinder.ViewHolder?,
) : RecyclerView.Adapter<FileAdapter.ViewHolder>(), OnAssetsReloadListener {

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item is looked up by the holder's current adapter position rather than by the
        // position parameter.
        val model = data[holder.absoluteAdapterPosition]

        holder.delete?.setOnClickListener {
            // The position is read when the tap happens, because earlier removals can shift rows
            // after binding; NO_POSITION means the row is already leaving, so the tap is ignored.
            val clickedPosition = holder.absoluteAdapterPosition
            if (clickedPosition != RecyclerView.NO_POSITION) removeFile(clickedPosition)
        }

        val filePath = model.filePath
        // A null filePath leaves the row with no type toggling and no click handlers; it only gets
        // the fade-in.
        if (filePath != null) {
            holder.ivPdfType?.setVisible(!model.isImage)
            holder.ivImageType?.setVisible(model.isImage)

            holder.etTitle?.setVisible(!model.isImage)

            if (!model.isImage) {
                // For example, "/a/b/report.pdf" splits into segments ending in "report.pdf",
                // which becomes the title.
                val separation = filePath.split("/")
                if (separation.isNotEmpty()) {
                    // Show the file name, i.e. the last path segment
                    holder.etTitle?.setText(separation[separation.size - 1])
                }
            } else {
                // An empty url with a non-empty path is treated as a local file that has not been
                // uploaded. Otherwise the remote url is loaded at 200dp by 200dp, with this
                // adapter as the listener.
                if (model.url.isEmpty() && filePath.isNotEmpty()) {
                    val file = File(filePath)
                    val fileUri = Uri.fromFile(file)
                    holder.ivImageType?.let { ImageLoader.loadUriWithGlide(context, it, fileUri) }
                } else {
                    ImageLoader.loadResizedImage(
                        holder.ivImageType,
                        model.url,
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        listener = this,
                        useUserAgent = true,
                    )
                }
            }

            holder.ivPdfType?.setOnClickListener {
                // isCustomUrl is false only when the url is empty and filePath is a valid URI. In
                // that case the path is sent under the content-URI key; otherwise it is sent as a
                // pdf_url.
                val isCustomUrl = !(model.url.isEmpty() && isValidUri(context, filePath))

                val bundle = Bundle()
                if (isCustomUrl) {
                    bundle.putString("pdf_url", filePath)
                } else {
                    bundle.putString("PDF_CONTENT_URI", filePath)
                }
                BaseUtil.startActivityWhithoutHistory(context, PdfViewActivity::class.java, bundle)
            }

            holder.ivImageType?.setOnClickListener {
                // A url that passes the http or https check is shown remotely; any other url falls
                // back to the local file at filePath.
                if (model.url.isNotEmpty() && URLUtil.isHttpUrl(model.url) || URLUtil.isHttpsUrl(model.url)) {
                    ViewUtil.showBigPhotoFromUriFragment(
                        null,
                        model.url,
                        fileUploadBinder.activity.supportFragmentManager,
                    )
                } else {
                    val file = File(filePath)
                    val fileUri = Uri.fromFile(file)
                    ViewUtil.showBigPhotoFromUriFragment(
                        fileUri,
                        "",
                        fileUploadBinder.activity.supportFragmentManager,
                    )
                }
            }
        }
        // Every bind fades the row in over 250 ms, including rebinds caused by
        // notifyDataSetChanged.
        AlphaAnimation(0f, 1f).apply {
            duration = 250
            holder.itemView.startAnimation(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        parent.inflate(R.layout.item_pdf, false),
    )

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessListener(isRefreshTokenSuccess: Boolean) {
        if (isRefreshTokenSuccess) {
            // A failed refresh leaves the list untouched.
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The safe casts leave a field null when its view is missing or has a different type,
         * which is why every use goes through ?.
         */
        val ivPdfType: ImageView? = itemView.findViewById<View>(R.id.ivPdfType) as? ImageView
        val ivImageType: ImageView? = itemView.findViewById<View>(R.id.ivImageType) as? ImageView
        val delete: ImageView? = itemView.findViewById<View>(R.id.delete) as? ImageView
        val etTitle: EditText? = itemView.findViewById<View>(R.id.etTitle) as? EditText
    }

    fun removeFile(index: Int) {
        // The cast copies nothing: the removal only works if the list passed in supports removal,
        // and it changes the caller's list as well.
        val mutableList = data as MutableList<Image>
        mutableList.removeAt(index)
        this.notifyItemRemoved(index)
        // The new size picks the plural and fills the number; for example, deleting one of 3 files
        // shows the count for 2.
        fileUploadBinderViewHolder?.tvFileUploadFieldAttachments?.text = context.resources.getQuantityString(R.plurals.forms_attachment_count, data.size, data.size)
    }
}
