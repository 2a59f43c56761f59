/*
 * Shows a news feed in a RecyclerView, with one of three row layouts per item: a loader row for
 * items flagged as loading, a poll row for items whose category id equals one fixed value, and a
 * regular news row for the rest. getItemViewType picks the type, onCreateViewHolder inflates the
 * matching data-binding layout, and onBindViewHolder casts the holder back to that type and fills
 * it. Taps on news and poll rows report the row's adapter position to the NewsFeedAdapterListener
 * given at construction.
 */
package com.garlero.riseliving.ui.common.community.newsfeed.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemNewsfeedBinding
import com.garlero.riseliving.databinding.ItemPollsBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.ViewUtil
import timber.log.Timber

class NewsFeedListAdapter(
    val context: Context,
    private val newsFeedList: List<NewsFeedItem>,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager,
    private val clickListener: NewsFeedAdapterListener
) : BaseListAdapter() {

    /**
     * View type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder; they must
     * stay distinct, and onCreateViewHolder builds a loader row for any value other than the first
     * two.
     */
    private val viewTypeNewsFeedList: Int = 1
    private val viewTypePollList: Int = 2
    private val viewTypeLoader: Int = 3

    /**
     * Loader placeholders are entries of the list too, so they count as rows.
     */
    override fun getItemCount(): Int {
        return newsFeedList.size
    }

    /**
     * The loading flag is tested first, so a loading item shows the loader even when its category
     * id would make it a poll. Any exception while reading the item is logged and mapped to the
     * loader type instead of being thrown; for example, position 5 in a three-item list gives
     * viewTypeLoader.
     */
    override fun getItemViewType(position: Int): Int {
        return try {
            // Loader item
            if (newsFeedList[position].showLoading) {
                viewTypeLoader
            } else if (newsFeedList[position].servicesCategoryId == "56ab40b8d42aba0fd731b1e4") {
                viewTypePollList
            } else {
                viewTypeNewsFeedList
            }
        } catch (e: Exception) {
            Timber.e("NewsFeedListAdapter - getItemViewType - errMessage: ${e.message}")
            viewTypeLoader
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val newsFeedItem = newsFeedList[position]
        // The type is recomputed from the same position so the cast below matches the holder class
        // that onCreateViewHolder built for it; a mismatched cast would throw ClassCastException.
        val viewType = getItemViewType(position)

        if (viewType == viewTypeNewsFeedList) {
            (viewHolder as ViewHolder).bind(newsFeedItem, viewHolder, dataManager, dbHelper, clickListener)
            // The position is read when the tap happens, not captured at bind time, so it stays
            // current after rows move without a rebind.
            viewHolder.itemView.setOnClickListener {
                clickListener.onItemClick(viewHolder.absoluteAdapterPosition)
            }
        } else if (viewType == viewTypePollList) {
            (viewHolder as ViewHolderPollsItem).bind(newsFeedItem)
            viewHolder.itemView.setOnClickListener {
                clickListener.onItemClick(viewHolder.absoluteAdapterPosition)
            }
        } else if (viewType == viewTypeLoader) {
            (viewHolder as ViewHolderLoaderItem).bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeNewsFeedList) {
            val itemBinding = ItemNewsfeedBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            // The adapter itself serves as the OnAssetsReloadListener, which the holder passes to
            // the layout and to avatar loading.
            return ViewHolder(itemBinding, this)
        } else if (viewType == viewTypePollList) {
            val itemBinding = ItemPollsBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ViewHolderPollsItem(context,itemBinding, this)
        } else {
            val itemBinding = ItemProgressLoaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ViewHolderLoaderItem(itemBinding)
        }
    }

    class ViewHolder (
        val binding: ItemNewsfeedBinding,
        private val assetsReloadListener: OnAssetsReloadListener
    ): RecyclerView.ViewHolder(binding.root) {
        /**
         * executePendingBindings applies the new variables at once, so the row shows this item
         * before the avatar is loaded. Url and symbol name are both null when the item has no
         * author.
         */
        fun bind(item: NewsFeedItem,
                 viewHolder: ViewHolder,
                 dataManager: DataManager,
                 dbHelper: DBHelper,
                 clickListener: NewsFeedAdapterListener) {

            binding.newsFeedItem = item

            binding.onAssetsReloadListener = assetsReloadListener
            binding.dataManager = dataManager
            binding.dbHelper = dbHelper

            binding.executePendingBindings()

            val url: String? = item.author?.profileImg
            val avatarName: String? = item.author?.symbolName

            ViewUtil.loadAvatarImage(url, avatarName, binding.ivAvatar, binding.ivAvatar.context, binding.progressBarAvatar, _isWithBorder = true, assetsReloadListener = assetsReloadListener)

            // Handle item click listener
            binding.setClickListener {
                clickListener.onItemClick(viewHolder.absoluteAdapterPosition)
            }
        }
    }

    class ViewHolderPollsItem (
        val context: Context,
        val binding: ItemPollsBinding,
        private val assetsReloadListener: OnAssetsReloadListener
    ): RecyclerView.ViewHolder(binding.root) {
        /**
         * Unlike the news row, the layout gets no dataManager, dbHelper or reload listener; the
         * user name text is set in code after the pending bindings have run.
         */
        fun bind(item: NewsFeedItem) {

            binding.newsFeedItem = item

            binding.executePendingBindings()

            val url: String? = item.author?.profileImg
            val avatarName: String? = item.author?.symbolName

            ViewUtil.loadAvatarImage(url, avatarName, binding.ivAvatar, binding.ivAvatar.context, binding.progressBarAvatar, _isWithBorder = true, assetsReloadListener = assetsReloadListener)

            binding.tvUserName.text = String.format(context.getString(R.string.community_poll_from), item.author?.userDisplayName)
        }
    }

    class ViewHolderLoaderItem (
        val binding: ItemProgressLoaderBinding
    ): RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // Set on every bind, so a recycled loader row always shows as loading.
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }

    /**
     * Both callbacks receive adapter positions, which index into the list passed to the adapter.
     */
    interface NewsFeedAdapterListener {
        fun onItemClick(adapterPosition: Int)
        fun onClickLike(adapterPosition: Int)
    }
}
