/*
 * Shows a chat message's images in a RecyclerView. Remote URLs load through ImageLoader with a
 * progress bar and a tap-to-enlarge preview, while local file paths load with neither.
 * onBindViewHolder picks the bind path per item from isRemoteUrl. Each ViewHolder gets the adapter
 * itself as its reload listener, so a successful token refresh reported during a load makes the
 * adapter rebind every row.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemImageBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.invisible
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatImages
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.ViewUtil

class ImagesAdapter(
    val context: Context,
    private val chatImages: ArrayList<ChatImages>,
    val fragmentManager: FragmentManager
) : RecyclerView.Adapter<ImagesAdapter.ViewHolder>(), OnAssetsReloadListener {

    override fun getItemCount(): Int {
        return chatImages.size
    }

    /**
     * On success, notifyDataSetChanged rebinds all rows so remote images load again; a failed
     * refresh leaves the list as it is.
     */
    override fun onSuccessListener(isRefreshTokenSuccess: Boolean) {
        if (isRefreshTokenSuccess) {
            notifyDataSetChanged()
        }
    }

    class ViewHolder(val binding: ItemImageBinding,
                     private val onAssetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bindImages(context: Context, item: ChatImages, fragmentManager: FragmentManager) {
            // Height and width read the same dimension, so every image is requested as a square.
            val height = context.resources.getDimensionPixelSize(R.dimen.dimen_200dp)
            val width = context.resources.getDimensionPixelSize(R.dimen.dimen_200dp)
            ImageLoader.loadImageWithResizeAndProgress(
                binding.ivImage,
                item.imageUrl,
                height,
                width,
                binding.progressBar,
                true,
                onAssetsReloadListener
            )
            // A tap opens the full-size preview of the same URL through the fragment manager
            // handed down from the adapter.
            binding.ivImage.setOnClickListener {
                ViewUtil.showBigPhotoFragment(null, null, item.imageUrl, fragmentManager)
            }
        }

        /**
         * Recycled holders may still carry the preview click listener from a remote item, which is
         * why this path replaces it with an empty one.
         */
        fun bindFilePaths(context: Context, item: ChatImages, fragmentManager: FragmentManager) {
            val filePath = item.imageUrl
            val height = context.resources.getDimensionPixelSize(R.dimen.dimen_200dp)
            val width = context.resources.getDimensionPixelSize(R.dimen.dimen_200dp)
            ImageLoader.loadLocalImage(filePath, height, width, binding.ivImage)
            // loadLocalImage is not given the progress bar, so it is hidden here, also clearing
            // one left visible by a recycled remote row.
            binding.progressBar.invisible()
            // Local images do not open a preview on click
            binding.ivImage.setOnClickListener {
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentImage = chatImages[position]
        // True routes to the remote path; false treats imageUrl as a local file path.
        val imageType = currentImage.isRemoteUrl()
        if (imageType) {
            holder.bindImages(context, currentImage, fragmentManager)
        } else {
            holder.bindFilePaths(context, currentImage, fragmentManager)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemImageBinding.inflate(inflater, parent, false)
        // Passing this makes the adapter the reload listener for every holder.
        return ViewHolder(binding, this)
    }

}
