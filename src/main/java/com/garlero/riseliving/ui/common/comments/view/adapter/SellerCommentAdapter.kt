/*
 * Uses the same row layouts as the thread adapter, fed by MarketPlaceMessageData. The name and
 * avatar symbol come ready-made on each item. Images come from commentImagesList (stored paths
 * turned into resource URLs) or imagesFilePathsList (local files), and the sending state comes
 * from commentStatus. Positions given to clickListener index messageList.
 */
package com.garlero.riseliving.ui.common.comments.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemCommentListBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.marketplace.MarketPlaceMessageData
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.comments.listener.CommentClickListener
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible

/**
 * The comments of a buyer's thread with a marketplace seller (SellerCommentFragment): viewType 0
 * is the loader row, any other a comment with its author, time, images and sending state; a
 * failed comment offers retry and delete.
 */
class SellerCommentAdapter(
    private val context: Context?,
    private val messageList: ArrayList<MarketPlaceMessageData>,
    private val fragmentManager: FragmentManager,
    private val isProfileImageRequired: Boolean,
    private val isTimeRequired: Boolean,
    private val clickListener: CommentClickListener
) : BaseListAdapter() {

    class LoaderHolder(binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root)

    class MessageHolder(val binding: ItemCommentListBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Only viewType 0 is a loader row. Any other value, such as 1 or 2, uses the comment layout.
     */
    override fun getItemViewType(position: Int): Int = if (messageList[position].viewType == 0) 0 else 1

    override fun getItemCount(): Int = messageList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) LoaderHolder(ItemProgressLoaderBinding.inflate(inflater, parent, false))
        else MessageHolder(ItemCommentListBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is MessageHolder) return
        val item = messageList[position]
        val binding = holder.binding
        // When no context was passed in, the row's own context is used.
        val ctx = context ?: binding.root.context
        // username is shown as stored. A null username leaves the field empty.
        binding.tvUserName.text = item.username
        binding.tvComment.displayExpandableText(item.commentMessage)
        if (item.commentMessage.isNullOrEmpty()) binding.tvComment.gone() else binding.tvComment.visible()

        if (isProfileImageRequired) {
            binding.avatarCont.visible()
            // symbolsName is passed to the avatar loader as the symbol along with profileImage.
            ImageLoader.loadAvatarImage(item.profileImage, item.symbolsName, binding.ivAvatar, ctx, binding.progressBarAvatar, true)
        } else binding.avatarCont.gone()

        if (isTimeRequired && !item.created.isNullOrEmpty()) {
            binding.tvCommentTime.visible()
            binding.tvCommentTime.text = TimeUtil.getDateFromLists(item.created)
        } else binding.tvCommentTime.gone()

        // Holders are recycled, so pictures bound for an earlier message are removed first.
        binding.imageCont.removeAllViews()
        val stored = item.commentImagesList
        // Null entries in the stored list are dropped. A non-null stored list, even an empty one,
        // takes precedence over the local file paths.
        val urls = stored?.filterNotNull()?.map { BaseUtil.getResourceUrl(ctx, it) } ?: item.imagesFilePathsList.orEmpty()
        val size = ctx.resources.getDimensionPixelSize(R.dimen.dimen_140dp)
        for (url in urls) {
            val imageView = ImageView(ctx)
            imageView.layoutParams = LinearLayout.LayoutParams(size, size)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The loader is chosen by whether the stored list exists, which matches where urls
            // came from.
            if (stored != null) ImageLoader.loadImageResizeWithCircularPlaceHolder(imageView, url, size, size, true, this)
            else ImageLoader.loadLocalImage(url, size, size, imageView)
            binding.imageCont.addView(imageView)
        }

        // Any status other than FAILED or PENDING, null included, hides both the failed controls
        // and the progress.
        when (item.commentStatus) {
            "FAILED" -> { binding.failedCont.visible(); binding.pbCommentLoading.gone() }
            "PENDING" -> { binding.failedCont.gone(); binding.pbCommentLoading.visible() }
            else -> { binding.failedCont.gone(); binding.pbCommentLoading.gone() }
        }
        // The position is read when the click happens, so it follows rows inserted or removed
        // since binding. It can be RecyclerView.NO_POSITION (-1) while the row is leaving.
        binding.tvRetry.setOnClickListener { clickListener.onRetryClick(holder.bindingAdapterPosition) }
        binding.tvDelete.setOnClickListener { clickListener.onDeleteClick(holder.bindingAdapterPosition) }
    }
}
