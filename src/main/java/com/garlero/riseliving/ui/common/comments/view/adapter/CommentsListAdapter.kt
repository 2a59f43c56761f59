/*
 * Rows are read straight from commentList, which the caller changes and then notifies the adapter
 * about. showLoading picks the view type: 0 for the loader, 1 for a comment. Binding fills the
 * name, the expandable text, the optional avatar and time, and the image strip, then sets the
 * FAILED or PENDING controls. Retry and delete report the holder's current position to
 * clickListener, which indexes the same list.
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
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.comments.listener.CommentClickListener
import com.garlero.riseliving.ui.common.comments.model.CommentData
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible

/**
 * The rows of a comment thread: the loading row, and comments with author, time, text and
 * pictures (remote, or local paths of a comment not sent yet). A FAILED comment shows retry and
 * delete; a PENDING one a small progress.
 */
class CommentsListAdapter(
    private val context: Context?,
    private val commentList: ArrayList<CommentData>,
    private val fragmentManager: FragmentManager,
    private val isProfileImageRequired: Boolean,
    private val isTimeRequired: Boolean,
    private val isThemeRequired: Boolean,
    private val clickListener: CommentClickListener
) : BaseListAdapter() {

    class LoaderHolder(binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root)

    class CommentHolder(val binding: ItemCommentListBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int = if (commentList[position].showLoading) 0 else 1

    override fun getItemCount(): Int = commentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) LoaderHolder(ItemProgressLoaderBinding.inflate(inflater, parent, false))
        else CommentHolder(ItemCommentListBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loader rows have nothing to bind.
        if (holder !is CommentHolder) return
        val item = commentList[position]
        val binding = holder.binding
        // When no context was passed in, the row's own context is used.
        val ctx = context ?: binding.root.context
        val user = item.usersId
        // Null names are skipped. First name "Ann" alone gives "Ann" with no trailing space, and
        // no user gives "".
        binding.tvUserName.text = listOfNotNull(user?.firstName, user?.lastName).joinToString(" ")
        binding.tvComment.displayExpandableText(item.commentMessage)
        if (item.commentMessage.isNullOrEmpty()) binding.tvComment.gone() else binding.tvComment.visible()

        if (isProfileImageRequired) {
            binding.avatarCont.visible()
            // These are the initials passed to the avatar loader along with the image. "Ann" and
            // "Lee" give "AL", and a missing name adds nothing.
            val symbol = (user?.firstName?.take(1) ?: "") + (user?.lastName?.take(1) ?: "")
            ImageLoader.loadAvatarImage(user?.profileImg, symbol, binding.ivAvatar, ctx, binding.progressBarAvatar, true)
        } else binding.avatarCont.gone()

        // The time is hidden when the flag is off and also when created is null or empty.
        if (isTimeRequired && !item.created.isNullOrEmpty()) {
            binding.tvCommentTime.visible()
            binding.tvCommentTime.text = TimeUtil.getDateFromLists(item.created)
        } else binding.tvCommentTime.gone()

        // Holders are recycled, so the previous item's pictures are removed before this item's are
        // added.
        binding.imageCont.removeAllViews()
        // Server images win whenever images is non-null, even if the list is empty. Only a comment
        // with images null shows its local file paths.
        val urls = item.images?.map { BaseUtil.getResourceUrl(ctx, it.url) }
            ?: item.commentImagesFilePathsList.orEmpty()
        val size = ctx.resources.getDimensionPixelSize(R.dimen.dimen_140dp)
        for (url in urls) {
            val imageView = ImageView(ctx)
            imageView.layoutParams = LinearLayout.LayoutParams(size, size)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The same null test as above picks the loader. URLs go through the resizing loader
            // with a placeholder, and local paths through the file loader.
            if (item.images != null) ImageLoader.loadImageResizeWithCircularPlaceHolder(imageView, url, size, size, true, this)
            else ImageLoader.loadLocalImage(url, size, size, imageView)
            binding.imageCont.addView(imageView)
        }

        // Any other status, including null for a stored comment, hides both the retry and delete
        // controls and the progress.
        when (item.status) {
            "FAILED" -> { binding.failedCont.visible(); binding.pbCommentLoading.gone() }
            "PENDING" -> { binding.failedCont.gone(); binding.pbCommentLoading.visible() }
            else -> { binding.failedCont.gone(); binding.pbCommentLoading.gone() }
        }
        // The position is read at click time, so it stays correct after rows are inserted or
        // removed without a rebind. It can be RecyclerView.NO_POSITION (-1) while the row is being
        // removed.
        binding.tvRetry.setOnClickListener { clickListener.onRetryClick(holder.bindingAdapterPosition) }
        binding.tvDelete.setOnClickListener { clickListener.onDeleteClick(holder.bindingAdapterPosition) }
    }
}
