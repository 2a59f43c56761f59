/*
 * Renders a list of Message items as comment rows in one of three layouts, chosen by the type
 * string: "PACKAGE", "BOOKED_RESERVATION_DETAIL", or any other value. onCreateViewHolder and
 * onBindViewHolder branch on the same type, so ViewHolder's nullable lookups match the inflated
 * layout, and views absent from that layout stay null so their safe calls do nothing. For each
 * message, the image source is picked in a fixed order: imageList URLs loaded through ImageLoader,
 * then in-memory bitmaps, then content URIs read synchronously with ViewUtil.getBitmap. Image taps
 * go to the AdapterListener given to setListener. The adapter also passes itself to the loaders as
 * OnAssetsReloadListener and rebinds every row when onSuccessListener reports true.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.ExpandCollapseTextView
import com.garlero.riseliving.visible

/**
 * type has no setter and is read in both onCreateViewHolder and onBindViewHolder, so every row of
 * one adapter uses the same layout. Any value other than "PACKAGE" or "BOOKED_RESERVATION_DETAIL",
 * including the default "OTHER", gets the generic comment layout.
 */
class CommentAdapter(
    var data : List<Message>,
    val context: Context,
    val activity: BaseActivity,
    private val supportFragmentManager: FragmentManager,
    private val type: String = "OTHER",
) : RecyclerView.Adapter<CommentAdapter.ViewHolder>(), OnAssetsReloadListener {

    /**
     * Stays null until setListener is called; image taps before that are ignored through the safe
     * call.
     */
    private var adapterListener: AdapterListener? = null

    /**
     * Holds a single listener, so a second call replaces the first.
     */
    fun setListener(listener: AdapterListener) {
        this.adapterListener = listener
    }

    /**
     * data is a public var, so a caller that swaps the list must also notify the adapter, or the
     * count and the bound rows fall out of step.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessListener(isRefreshTokenSuccess: Boolean) {
        // Called back by the image and avatar loaders that received this adapter. A successful
        // token refresh rebinds every row, which re-runs all loads in onBindViewHolder, and a
        // failed refresh leaves the rows as they are.
        if (isRefreshTokenSuccess){
            notifyDataSetChanged()
        }
    }

    /**
     * Holders are recycled, so each branch must reset any view state a previous message left
     * behind. That is why containers are cleared and views are shown or hidden explicitly in every
     * case.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = data[position]

        // In the package layout, isBackground selects the full row (header, name, text and image
        // strip) over the compact row, which shows only tvTime and an optional signature image.
        if (type == "PACKAGE") {
            if (message.isBackground) {
                holder.constraintLayoutTop?.visible()
                holder.ivSignature?.gone()
                holder.tvTime?.gone()

                holder.tvComment?.apply {
                    // The text is still handed to displayExpandableText when the view is hidden,
                    // so the view never keeps a previous message's text.
                    if (message.message.isEmpty()) this.gone() else this.visible()
                    displayExpandableText(message.message)
                }
                val name= message.firstName +" "+ message.lastName
                holder.tvUserName?.text = name

                // Clearing comes first because a recycled holder may still carry image views from
                // another message.
                holder.imageCont?.removeAllViews()
                // Only the first non-empty source is shown. For example, a message with imageList
                // ["a"] and one bitmap in bitmapList shows only "a", and its bitmap is never
                // added.
                if (message.imageList?.isNotEmpty() == true) {
                    message.imageList?.forEachIndexed { index, image ->
                        val imageView = createPackageImageView()
                        // Requests a 200dp by 200dp resize with a circular placeholder and passes
                        // this adapter so a failed load can trigger onSuccessListener.
                        ImageLoader.loadImageResizeWithCircularPlaceHolder(
                            imageView,
                            BaseUtil.getResourceUrl(context, image),
                            context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                            context.resources.getDimensionPixelSize(R.dimen.dimen_200dp), true, this
                        )
                        imageView.setOnClickListener {
                            // The URL is looked up again by index when the tap happens; a null
                            // imageList at that moment yields an empty string.
                            adapterListener?.onClickPhoto(message.imageList?.get(index).orEmpty(), null)
                        }
                        holder.imageCont?.addView(imageView)
                    }
                } else if (message.bitmapList?.isNotEmpty() == true) {
                    message.bitmapList?.forEach { bitmap ->
                        val imageView = createPackageImageView()
                        // If setImageBitmap throws, an alert with the image-too-large text is
                        // shown, yet the view is still added and stays tappable.
                        try {
                            imageView.setImageBitmap(bitmap)
                        } catch (ex: Exception) {
                            // Inside this catch, the local name message means the alert text and
                            // hides the Message of the row.
                            val message = context.getString(R.string.common_image_too_large_message)
                            activity.showDialogAlert(
                                message,
                                context.getString(R.string.common_alert)
                            )
                        }
                        // An empty URL with a non-null bitmap lets the listener tell local images
                        // from remote ones.
                        imageView.setOnClickListener { adapterListener?.onClickPhoto("", bitmap) }
                        holder.imageCont?.addView(imageView)
                    }
                } else if (message.imageListUri?.isNotEmpty() == true) {
                    message.imageListUri?.forEach {
                        // Runs on every bind of the row, once per URI. Unlike the bitmap branch,
                        // it has no try/catch around setImageBitmap.
                        val bitmap = ViewUtil.getBitmap(context.contentResolver, it)
                        val imageView = createPackageImageView()
                        imageView.setImageBitmap(bitmap)
                        imageView.setOnClickListener { adapterListener?.onClickPhoto("", bitmap) }
                        holder.imageCont?.addView(imageView)
                    }
                } else holder.imageCont?.removeAllViews()

            } else {
                // In the compact row, the message text goes into tvTime, not a formatted time.
                holder.tvTime?.text = message.message
                holder.tvTime?.visible()
                holder.constraintLayoutTop?.gone()
                // The compact row has one ivSignature view instead of a container. Each source
                // draws into that view and sets its click handler.
                if (message.imageList?.isNotEmpty() == true) {
                    holder.ivSignature?.visible()
                    message.imageList?.forEachIndexed { index, image ->
                        ImageLoader.loadImageResizeWithCircularPlaceHolder(
                            holder.ivSignature,
                            BaseUtil.getResourceUrl(context, image),
                            context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                            context.resources.getDimensionPixelSize(R.dimen.dimen_200dp), true, this
                        )
                        holder.ivSignature?.setOnClickListener {
                            adapterListener?.onClickPhoto(message.imageList?.get(index).orEmpty(), null)
                        }
                    }
                } else if (message.bitmapList?.isNotEmpty() == true) {
                    holder.ivSignature?.visible()
                    message.bitmapList?.forEach { bitmap ->
                        try {
                            holder.ivSignature?.setImageBitmap(bitmap)
                        } catch (ex: Exception) {
                            val message = context.getString(R.string.common_image_too_large_message)
                            activity.showDialogAlert(
                                message,
                                context.getString(R.string.common_alert)
                            )
                        }
                        holder.ivSignature?.setOnClickListener { adapterListener?.onClickPhoto("", bitmap) }
                    }
                } else if (message.imageListUri?.isNotEmpty() == true) {
                    message.imageListUri?.forEach {
                        // Visibility is set inside the loop here, whereas the other two sources
                        // set it once before looping.
                        holder.ivSignature?.visible()
                        val bitmap = ViewUtil.getBitmap(context.contentResolver, it)
                        holder.ivSignature?.setImageBitmap(bitmap)
                        holder.ivSignature?.setOnClickListener { adapterListener?.onClickPhoto("", bitmap) }

                    }

                } else {
                    // Hiding is needed because a recycled holder may show a previous message's
                    // signature.
                    holder.ivSignature?.gone()
                }
            }
        } else if (type == "BOOKED_RESERVATION_DETAIL") {
            // As in the other branches, the container is emptied before new images are added.
            val name = message.firstName + " " + message.lastName
            // Unlike the package branch, this branch toggles imageCont's visibility for each
            // source, making it visible only when a source has items.
            holder.tvUserName?.text = name
            holder.imageCont?.removeAllViews()
            if (message.imageList?.isNotEmpty() == true) {
                holder.imageCont?.visible()
                message.imageList?.forEachIndexed { index, image ->
                    val imageView = createImageView()
                    ImageLoader.loadImageResizeWithCircularPlaceHolder(
                        imageView,
                        BaseUtil.getResourceUrl(context, image),
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp), true, this
                    )
                    imageView.setOnClickListener {
                        adapterListener?.onClickPhoto(message.imageList?.get(index).orEmpty(), null)
                    }
                    holder.imageCont?.addView(imageView)
                }
            } else if (message.bitmapList?.isNotEmpty() == true) {
                holder.imageCont?.visible()
                message.bitmapList?.forEach { bitmap ->
                    val imageView = createImageView()
                    try {
                        imageView.setImageBitmap(bitmap)
                    } catch (ex: Exception) {
                        val message = context.getString(R.string.common_image_too_large_message)
                        activity.showDialogAlert(
                            message,
                            context.getString(R.string.common_alert)
                        )
                    }
                    imageView.setOnClickListener { adapterListener?.onClickPhoto("", bitmap) }
                    holder.imageCont?.addView(imageView)
                }
            } else if (message.imageListUri?.isNotEmpty() == true) {
                holder.imageCont?.visible()
                message.imageListUri?.forEach {
                    val bitmap = ViewUtil.getBitmap(context.contentResolver, it)
                    val imageView = createImageView()
                    imageView.setImageBitmap(bitmap)
                    imageView.setOnClickListener { adapterListener?.onClickPhoto("", bitmap) }
                    holder.imageCont?.addView(imageView)
                }
            } else {
                // When no source has items, the container is emptied and hidden, so no gap is left
                // in the row.
                holder.imageCont?.removeAllViews()
                holder.imageCont?.gone()
            }


            // Text takes precedence over images: a message "Hi" with two imageList URLs gets two
            // views added, then the container is hidden and only the text shows.
            if (message.message.isNotEmpty()) {
                holder.imageCont?.gone()
                holder.tvComment?.visible()
                holder.tvComment?.displayExpandableText(message.message)
            } else {
                holder.tvComment?.gone()
            }
        } else {
            // The generic row shows userDisplayName and TimeUtil.getDateFromLists(message.time),
            // and loads the avatar into ivAvatar with progressBarAvatar, drawn with a border.
            holder.tvComment?.displayExpandableText(message.message)
            holder.tvUserName?.text = message.userDisplayName
            holder.tvTime?.text = TimeUtil.getDateFromLists(message.time)

            holder.imageCont?.removeAllViews()
            ViewUtil.loadAvatarImage(
                message.avatar,
                message.symbolName,
                holder.ivAvatar,
                context,
                holder.progressBarAvatar,
                _isWithBorder = true,
                assetsReloadListener = this
            )
            // A document takes precedence over all images. It appears as one tile when documentUri
            // is non-null or documentUrl is non-empty, and this is the only case in this branch
            // that makes imageCont visible.
            if (message.documentUri != null || (message.documentUrl?.isNotEmpty() == true)) {
                holder.imageCont?.visible()
                val imageView = ImageView(context)
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // These fixed sizes replace the MATCH_PARENT and WRAP_CONTENT passed to the
                // constructor, giving a 190dp by 140dp tile.
                layoutParams.height = context.resources.getDimensionPixelSize(R.dimen.dimen_140dp)
                layoutParams.width = context.resources.getDimensionPixelSize(R.dimen.dimen_190dp)
                imageView.layoutParams = layoutParams
                imageView.adjustViewBounds = true
                imageView.scaleType = ImageView.ScaleType.CENTER
                // An empty URL is passed with R.drawable.ic_pdf as placeholder, at the same 190 by
                // 140 size, and CENTER scaling keeps the icon unscaled in the middle.
                ImageLoader.loadImageWithResizePlaceholder(
                    imageView, "", R.drawable.ic_pdf, context.resources.getDimensionPixelSize(R.dimen.dimen_190dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_140dp), true,this)
                imageView.setOnClickListener {
                    // When only documentUri is set, documentUrl is null and the tap reports an
                    // empty string with a null bitmap.
                    adapterListener?.onClickPhoto(message.documentUrl.orEmpty(), null)
                }
                holder.imageCont?.addView(imageView)
            } else if (message.imageList?.isNotEmpty() == true) {
                message.imageList?.forEachIndexed { index, image ->
                        val imageView = createImageView()
                        ImageLoader.loadImageResizeWithCircularPlaceHolder(
                            imageView,
                            BaseUtil.getResourceUrl(context, image),
                            context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                            context.resources.getDimensionPixelSize(R.dimen.dimen_200dp), true, this
                        )
                        imageView.setOnClickListener {
                            adapterListener?.onClickPhoto(message.imageList?.get(index).orEmpty(), null)
                        }
                        holder.imageCont?.addView(imageView)
                }
            } else if (message.bitmapList?.isNotEmpty() == true) {
                message.bitmapList?.forEach { bitmap ->
                    val imageView = createImageView()
                    try {
                        imageView.setImageBitmap(bitmap)
                    } catch (ex: Exception) {
                        val message = context.getString(R.string.common_image_too_large_message)
                        activity.showDialogAlert(
                            message,
                            context.getString(R.string.common_alert)
                        )
                    }
                    imageView.setOnClickListener {
                        adapterListener?.onClickPhoto("", bitmap)
                    }
                    holder.imageCont?.addView(imageView)
                }
            } else if (message.imageListUri?.isNotEmpty() == true) {
                message.imageListUri?.forEach {
                    val bitmap = ViewUtil.getBitmap(context.contentResolver, it)
                    val imageView = createImageView()
                    imageView.setImageBitmap(bitmap)
                    imageView.setOnClickListener { adapterListener?.onClickPhoto("", bitmap) }
                    holder.imageCont?.addView(imageView)
                }
            } else holder.imageCont?.removeAllViews()
        }
    }
    /**
     * viewType is ignored; the layout comes from type alone. "PACKAGE" maps to
     * package_item_comment, "BOOKED_RESERVATION_DETAIL" to list_item_comment, and anything else to
     * item_comment.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (type == "PACKAGE") {
            ViewHolder(parent.inflate(R.layout.package_item_comment, false))
        } else if (type == "BOOKED_RESERVATION_DETAIL") {
            ViewHolder(parent.inflate(R.layout.list_item_comment, false))
        } else ViewHolder(parent.inflate(R.layout.item_comment, false))
    }

    /**
     * Builds a square thumbnail for the booked and generic rows, with 4dp top and start margins,
     * cropped to fill the square.
     */
    fun createImageView(): ImageView {
        val imageView = ImageView(context)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // applyDimension returns a float in pixels and toInt truncates it; at density 2.625, 150dp
        // is 393.75, which becomes 393 px. The same value is used for the width, which keeps the
        // view square.
        val height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 150f, context.resources
                .displayMetrics
        ).toInt()
        layoutParams.height = height
        layoutParams.width = height
        layoutParams.topMargin = ViewUtil.dpToPx(4,context)
        layoutParams.marginStart = ViewUtil.dpToPx(4,context)
        imageView.layoutParams = layoutParams
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    /**
     * Builds a strip image for the package layout: a 70dp height, with margins read from the 10dp,
     * 5dp, 10dp and 18dp dimension resources.
     */
    fun createPackageImageView(): ImageView {

        val imageView = ImageView(context)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 70f, context.resources.displayMetrics
        )
        // The width keeps the MATCH_PARENT given to the constructor, so only the height is fixed.
        layoutParams.width = layoutParams.width
        // At density 3.0, 70dp is 210 px after truncation.
        layoutParams.height = height.toInt()
        layoutParams.topMargin= context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)
        layoutParams.bottomMargin= context.resources.getDimensionPixelSize(R.dimen.dimen_5dp)
        layoutParams.marginStart= context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)
        layoutParams.marginEnd= context.resources.getDimensionPixelSize(R.dimen.dimen_18dp)

        imageView.layoutParams = layoutParams
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }


    /**
     * Each lookup pairs findViewById with a safe cast, so a view that is missing or of another
     * class becomes null. This is what lets one holder class serve all three layouts.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvComment: ExpandCollapseTextView? = itemView.findViewById<View>(R.id.tvComment) as? ExpandCollapseTextView
        val tvUserName: TextView? = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val tvTime: TextView? = itemView.findViewById<View>(R.id.tvTime) as? TextView
        val ivAvatar: CircularImageView? = itemView.findViewById<View>(R.id.ivAvatar) as? CircularImageView
        val progressBarAvatar: ProgressBar? = itemView.findViewById<View>(R.id.progressBarAvatar) as? ProgressBar
        val ivSignature: ImageView? = itemView.findViewById<View>(R.id.ivSignature) as? ImageView
        val imageCont: LinearLayout? = itemView.findViewById<View>(R.id.image_cont) as? LinearLayout
        /**
         * These two views are read only in init. tvCommentTime's presence decides whether the
         * initial hiding runs.
         */
        private val tvCommentTime: TextView? = itemView.findViewById<View>(R.id.tvCommentTime) as? TextView
        private val pbCommentLoading: ProgressBar? = itemView.findViewById<View>(R.id.pbCommentLoading) as? ProgressBar
        var ivUserProfile: CircularImageView? = itemView.findViewById<View>(R.id.ivUserProfile) as? CircularImageView
        /**
         * This is the header container that the package branch shows for full rows and hides for
         * compact rows.
         */
        val constraintLayoutTop: ConstraintLayout? = itemView.findViewById<View>(R.id.constraintLayout3) as? ConstraintLayout

        init {
            // Layouts that carry a comment time hide their loading and image views initially
            if (tvCommentTime != null) {
                pbCommentLoading?.gone()
                imageCont?.gone()
                ivUserProfile?.gone()
                // No safe call is needed here, because the null check above smart-casts
                // tvCommentTime.
                tvCommentTime.gone()
            }
        }
    }

    /**
     * Taps report either a URL with a null bitmap (remote images and documents) or an empty string
     * with the bitmap (local bitmaps and URI-read images).
     */
    interface AdapterListener {
        fun onClickPhoto(url: String, bitmap: Bitmap?)
    }
}
