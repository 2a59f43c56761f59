/*
 * Shows photos in a RecyclerView from one of two lists, chosen by gettingImageType, which is fixed
 * at construction. MARKET_PLACE, NEWS_FEED and WORK_ORDER read Image records from imageList, and
 * every other mode reads Uris from data. getItemCount and onBindViewHolder must pick the same
 * list. updateImageFileList and updatePhotoList swap the list and redraw every row. Clicks on a
 * photo or its delete icon go to a PhotoListListener. For remote images the adapter passes itself
 * to ImageLoader as an OnAssetsReloadListener, so a successful token refresh redraws all rows.
 */
package com.garlero.riseliving.ui.staff.visitorsManualEnrty

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.setBackgroundDrawable
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.roundkornerlayout.RoundKornerFrameLayout
import com.garlero.riseliving.visible

class PhotoListAdapter(
    var data: List<Uri?>? = null,
    var imageList: List<Image>? = null,
    val context: Context,
    val isResident: Boolean = false,
    var workOrderStatus: Int? = null,
    val gettingImageType: String = "OTHER"
) : RecyclerView.Adapter<PhotoListAdapter.ViewHolder>(), OnAssetsReloadListener {

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessListener(isRefreshTokenSuccess: Boolean) {
        // A false result leaves the rows untouched.
        if (isRefreshTokenSuccess) {
            notifyDataSetChanged()
        }
    }

    /**
     * Stays null until setListener is called, and clicks before then are dropped by the safe calls
     * in onBindViewHolder.
     */
    private var photoListListener: PhotoListListener? = null
    fun setListener(listener: PhotoListListener?) {
        this.photoListListener = listener
    }

    override fun getItemCount(): Int {
        // This three-mode test also appears in onBindViewHolder and ViewHolder, so a new mode must
        // be added in all three or the count and the bound list disagree. A null list counts as 0.
        return if (gettingImageType == "MARKET_PLACE" || gettingImageType == "NEWS_FEED" || gettingImageType == "WORK_ORDER") {
            imageList?.size ?: 0
        } else {
            data?.size ?: 0
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateImageFileList(imageList: List<Image>) {
        // The reference is replaced, not copied, and all rows are rebound.
        this.imageList = imageList
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updatePhotoList(data: List<Uri?>) {
        this.data = data
        notifyDataSetChanged()
    }

    /** Removes the photo at position from the list the adapter shows (the caller's own list). */
    @Suppress("UNCHECKED_CAST")
    fun removeItemPhotoList(position: Int) {
        // A null data list makes this return with no change.
        val list = data as? MutableList<Uri?> ?: return
        // Out-of-range positions are ignored, such as -1 from a click on a row already being
        // removed.
        if (position !in list.indices) return
        list.removeAt(position)
        // Later items shift down by one, which is why the click handlers read
        // bindingAdapterPosition instead of a position captured at bind time.
        notifyItemRemoved(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (gettingImageType == "MARKET_PLACE" || gettingImageType == "NEWS_FEED" || gettingImageType == "WORK_ORDER") {
            val imageFile = imageList?.get(position)
            // A drawable placeholder shows ic_photo and hides delete.
            if (imageFile?.isDrawableImage == true){
                holder.delete?.gone()
                holder.photo?.setImageResource(R.drawable.ic_photo)
            }else{
                // Only a non-null, empty url loads from the local filePath. A null url or null
                // imageFile takes the remote branch below.
                if (imageFile != null && imageFile.url?.isEmpty() == true) {
                    ImageLoader.loadLocalImage(
                        imageUrl = imageFile.filePath,
                        imageWidth = context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        imageHeight = context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        imageView = holder.photo
                    )

                } else {
                    val url = BaseUtil.getResourceUrl(context, imageFile?.url)
                    val width = context.resources.getDimensionPixelSize(R.dimen.dimen_200dp)
                    val height = context.resources.getDimensionPixelSize(R.dimen.dimen_200dp)
                    // Width and height both use the 200dp dimension, giving a square target, and
                    // this adapter receives the token-refresh result in onSuccessListener.
                    ImageLoader.loadResizedImage(holder.photo, url, width, height, isCenterCrop = true, onAssetsReloadListener = this)
                }
                if(gettingImageType == "WORK_ORDER") {
                    holder.delete?.let {
                        // Residents may delete photos unless the work order status is 3 or 4
                        val isShowDeleteIcon = isResident && !(workOrderStatus == 3 || workOrderStatus == 4)
                        it.setVisible(isShowDeleteIcon)
                    }
                }
            }
        } else {
            if (gettingImageType == "PACKAGE") {
                val imageUri = data?.get(position)
                // The add tile is recognised by comparing string forms with an android.resource
                // Uri built from the package name. It is drawn as a 40dp camera icon on a dotted
                // background, with no delete or shadow.
                if (imageUri.toString() == Uri.parse("android.resource://${context.packageName}/drawable/ic_add_circle").toString()) {
                    holder.delete?.gone()
                    holder.viewShadow?.gone()
                    holder.clContainer?.setBackgroundDrawable(R.drawable.dotted_rectange_shape)
                    holder.photo?.layoutParams?.height = context.resources.getDimensionPixelOffset(R.dimen.dimen_40dp)
                    holder.photo?.layoutParams?.width = context.resources.getDimensionPixelOffset(R.dimen.dimen_40dp)
                    holder.photo?.setImageResource(R.drawable.ic_camera)
                    holder.photo?.scaleType = ImageView.ScaleType.FIT_CENTER
                } else {
                    // Every property the add-tile branch changes is reset here, because a recycled
                    // holder may have shown the add tile. setBackgroundResource(0) clears the
                    // dotted background.
                    holder.clContainer?.setBackgroundResource(0)
                    holder.photo?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                    holder.photo?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                    holder.photo?.setImageBitmap(
                        imageUri?.let {
                            // The image is decoded during bind with 350dp by 450dp bounds. A null
                            // Uri passes null to setImageBitmap, which clears the image.
                            ViewUtil.getBitmapFromReturnedImage(
                                it,
                                context.resources.getDimensionPixelSize(R.dimen.dimen_350dp),
                                context.resources.getDimensionPixelSize(R.dimen.dimen_450dp),
                                context
                            )
                        }
                    )
                    holder.photo?.setMargins(0, 0, 0, 0)
                    holder.photo?.scaleType = ImageView.ScaleType.CENTER_CROP
                    holder.delete?.visible()
                    holder.viewShadow?.visible()
                }
            } else {
                // Other Uri modes decode at 200dp by 200dp and do not touch delete or shadow
                // visibility.
                val imageUri = data?.get(position)
                holder.photo?.setImageBitmap(
                    imageUri?.let {
                        ViewUtil.getBitmapFromReturnedImage(
                            it,
                            context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                            context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                            context
                        )
                    }
                )
            }
        }

        // Listeners are set on every bind and read bindingAdapterPosition when clicked. They
        // report the row's current index after removals, or NO_POSITION while it is detached.
        holder.photo?.setOnClickListener {
            photoListListener?.onImageClick(holder.bindingAdapterPosition)
        }
        holder.delete?.setOnClickListener {
            photoListListener?.onBtnDelete(holder.bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Only PACKAGE uses item_package_image and every other mode uses item_photo_guest.
        // viewType is ignored because the mode is fixed for each adapter.
        return if (gettingImageType == "PACKAGE") {
            ViewHolder(parent.inflate(R.layout.item_package_image, false), gettingImageType = gettingImageType)
        } else {
            ViewHolder(parent.inflate(R.layout.item_photo_guest, false), gettingImageType = gettingImageType)
        }
    }

    /**
     * Positions index whichever list getItemCount uses for the adapter's mode.
     */
    interface PhotoListListener {
        fun onImageClick(position: Int)
        fun onBtnDelete(position: Int)
    }

    /**
     * Views are found with safe casts, so a layout missing an id gives null here and every bind
     * skips that view.
     */
    class ViewHolder(itemView: View, val gettingImageType: String = "OTHER") : RecyclerView.ViewHolder(itemView) {
        val photo: ImageView? = itemView.findViewById<View>(R.id.photo) as? ImageView
        val viewShadow: View? = itemView.findViewById(R.id.viewShadow)
        val delete: ImageView? = itemView.findViewById<View>(R.id.delete) as? ImageView
        val clContainer: ConstraintLayout? = itemView.findViewById<View>(R.id.clContainer) as? ConstraintLayout
        /**
         * Styling for each mode is applied once at creation, since a holder's mode never changes.
         */
        init {
            val flImageContainer = itemView.findViewById<View>(R.id.flImageContainer) as? RoundKornerFrameLayout
            if (gettingImageType == "MARKET_PLACE" || gettingImageType == "NEWS_FEED" || gettingImageType == "WORK_ORDER") {
                delete?.setBackgroundResource(0)
                if(gettingImageType == "WORK_ORDER"){
                    // Only WORK_ORDER passes these margins, with 0 first and the 5dp dimension for
                    // the other three values.
                    flImageContainer?.setMargins(
                        0,
                        itemView.context?.resources?.getDimensionPixelSize(R.dimen.dimen_5dp),
                        itemView.context?.resources?.getDimensionPixelSize(R.dimen.dimen_5dp),
                        itemView.context?.resources?.getDimensionPixelSize(R.dimen.dimen_5dp)
                    )
                }
            }
        }
    }
}
