/*
 * Shows a list of Image items in a RecyclerView in one of two modes fixed at construction by
 * gettingAttachmentType. The "IMAGE" mode shows thumbnails with an optional profile radio button,
 * and any other value shows attachment rows where non-image entries get a PDF icon. Each image
 * loads from its local filePath when url is empty, otherwise from a resized remote resource. Row
 * clicks go through PhotoRowClickListener and PhotoDeleteClickListener, which read this adapter's
 * data and photoListListener, so a listener must be set through setListener before delete taps
 * reach anyone. updatePhotoList swaps the whole list and rebinds every row.
 */
package com.garlero.riseliving.ui.resident.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible

/**
 * gettingAttachmentType is read both when creating and when binding holders, so it must stay the
 * same for the adapter's life or the holder casts fail.
 */
class PhotoSelectedListAdapter(
    var data: List<Image>,
    val context: Activity,
    var showProfileSelectedCB: Boolean = true,
    private val gettingAttachmentType: String = "IMAGE"
) : BaseListAdapter() {
    /**
     * Internal so PhotoDeleteClickListener can reach it; while it is null, delete taps do nothing.
     */
    internal var photoListListener: PhotoListListener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val photo = data[position]
        // This check must match the one in onCreateViewHolder, because the cast below throws if
        // the holder is of the other type.
        if(gettingAttachmentType == "IMAGE") {
            val holder = viewHolder as ViewHolder

            if (showProfileSelectedCB) {
                holder.rbSelect?.visible()
                // The checked state is set from isProfile on every bind because holders are
                // recycled; the model, not the view, keeps the selection.
                holder.rbSelect?.isChecked = photo.isProfile

                // used to manage radiobutton selection
                holder.rbSelect?.setOnClickListener(
                    PhotoRowClickListener(
                        position,
                        0,
                        this,
                        holder
                    )
                )
            } else {
                holder.rbSelect?.gone()
            }

            // An empty url means the picture exists only as a local file, so it is decoded from
            // filePath at 200dp square.
            if (photo.url.isEmpty()) {
                ImageLoader.loadLocalImage(
                    photo.filePath,
                    context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                    holder.photo
                )
            } else {
                // A non-empty url is turned into a full resource URL through BaseUtil and loaded
                // at the same 200dp square size.
                ImageLoader.loadResizedImage(
                    holder.photo,
                    BaseUtil.getResourceUrl(context, photo.url),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                    null,
                    true,
                    this
                )
            }

            // Position is captured at bind time; this stays correct because every list change goes
            // through notifyDataSetChanged, which rebinds all rows.
            holder.photo?.setOnClickListener(PhotoClickListener(this, position))
            holder.delete?.setOnClickListener(
                PhotoDeleteClickListener(this, position)
            )
        }else{
            val holder = viewHolder as AttachmentViewHolder
            if (photo.isImage){
                // Image attachments fill the row width at 180dp height and are cropped; non-image
                // attachments shrink to the centered icon's own size.
                holder.updatePhotoLayoutParam(true)
                holder.viewShadow?.visible()
                holder.photo?.scaleType = ImageView.ScaleType.CENTER_CROP

                if (photo.url.isEmpty()) {
                    ImageLoader.loadLocalImage(
                        photo.filePath,
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        holder.photo
                    )
                } else {
                    ImageLoader.loadResizedImage(
                        holder.photo,
                        BaseUtil.getResourceUrl(context, photo.url),
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        null,
                        true,
                        this
                    )
                }
            }else{
                holder.viewShadow?.gone()
                holder.updatePhotoLayoutParam(false)
                holder.photo?.scaleType = ImageView.ScaleType.CENTER
                holder.photo?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pdf))
            }
            // Same effect as PhotoDeleteClickListener with classId 0: the bound position is passed
            // to onBtnDelete.
            holder.delete?.setOnClickListener {
                photoListListener?.onBtnDelete(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(gettingAttachmentType == "IMAGE") {
            ViewHolder(parent.inflate(R.layout.item_photo_selected, false))
        }else{
            AttachmentViewHolder(parent.inflate(R.layout.layout_attachment_item, false))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val photo: ImageView? = itemView.findViewById<View>(R.id.photo) as? ImageView
        val delete: ImageView? = itemView.findViewById<View>(R.id.delete) as? ImageView
        val rbSelect: RadioButton? = itemView.findViewById<View>(R.id.cbSelect) as? RadioButton
    }

    class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val photo: ImageView? = itemView.findViewById<View>(R.id.photo) as? ImageView
        val delete: ImageView? = itemView.findViewById<View>(R.id.delete) as? ImageView
        val viewShadow: View? = itemView.findViewById(R.id.viewShadow)
        /**
         * Read once when the holder is built; updatePhotoLayoutParam edits this same object in
         * place.
         */
        var layoutParamsPhoto: ViewGroup.LayoutParams? = photo?.layoutParams

        /**
         * For example, true gives width MATCH_PARENT and height 180dp in pixels, while false gives
         * WRAP_CONTENT for both.
         */
        internal fun updatePhotoLayoutParam(setOnFullArea: Boolean) {
            layoutParamsPhoto?.let {
                it.width = if (setOnFullArea) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                it.height = if (setOnFullArea) itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_180dp) else ViewGroup.LayoutParams.WRAP_CONTENT
            }

        }
    }

    fun setListener(listener: PhotoListListener) {
        this.photoListListener = listener
    }

    interface PhotoListListener {
        fun onBtnDelete(position: Int)
        fun onCheckboxClick(position: Int)
        fun onImageClick(position: Int)
    }

    fun updatePhotoList(data: List<Image>) {
        this.data = data
        // Every row rebinds, which also refreshes the positions captured by the click listeners.
        notifyDataSetChanged()
    }

}
