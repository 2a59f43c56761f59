/*
 * Feeds a RecyclerView from a list of NotificationsItem and picks a row type per item from its
 * showLoading flag: a notification row or a progress loader row. onCreateViewHolder inflates the
 * binding that matches the view type, and onBindViewHolder casts the holder back to that type and
 * fills it. Notification rows load the author's avatar through ViewUtil, with the adapter itself
 * as the OnAssetsReloadListener. They report taps to the click listener by adapter position.
 * Because list is a public var, assigning a new list changes what counts and positions refer to.
 */
package com.garlero.riseliving.ui.resident.notifications.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemNotificationsSectionBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsItem
import com.garlero.riseliving.utils.ViewUtil

class NotificationsAdapter(val context: Context,
    var list: List<NotificationsItem>, private val clickListener: OnRecyclerItemClickListener)
    : BaseListAdapter() {

    // Define view types
    private val viewTypeListItem = 1
    /**
     * The two values must differ, since onCreateViewHolder builds a loader for any view type other
     * than viewTypeListItem.
     */
    private val viewTypeLoader = 2

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any item with showLoading set to true is drawn as the loader, whatever its other fields
        // hold.
        return if (list[position].showLoading) {
            viewTypeLoader
        } else {
            viewTypeListItem
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        val itemViewType = getItemViewType(position)

        // Each branch's cast relies on onCreateViewHolder having built the holder for the same
        // view type; a mismatch would throw ClassCastException.
        when (itemViewType) {
            viewTypeListItem -> {
                (viewHolder as ViewHolder).bind(item)
                // The listener is set again on every bind. absoluteAdapterPosition is read when
                // the tap happens, so the index follows rows that moved after binding.
                viewHolder.itemView.setOnClickListener {
                    clickListener.onItemClick(viewHolder.absoluteAdapterPosition)
                }
            }
            viewTypeLoader -> {
                (viewHolder as ViewHolderLoaderItem).bind()
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder = if (viewType == viewTypeListItem) {
            val itemSectionBinding: ItemNotificationsSectionBinding = ItemNotificationsSectionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false /* attachToParent */
            )
            ViewHolder(binding = itemSectionBinding, onAssetsReloadListener = this@NotificationsAdapter)
        } else {
            val itemLoaderItemBinding: ItemProgressLoaderBinding = ItemProgressLoaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false /* attachToParent */
            )
            ViewHolderLoaderItem(binding = itemLoaderItemBinding)
        }
        return viewHolder
    }


    /**
     * Holds a notification item and loads its author's avatar.
     */
    class ViewHolder(val binding: ItemNotificationsSectionBinding, private val onAssetsReloadListener: OnAssetsReloadListener) :
            RecyclerView.ViewHolder(binding.root) {
        /**
         * Binds the item to UI elements.
         */
        fun bind(item: NotificationsItem) {
            binding.apply {
                binding.notificationsItem = item
                executePendingBindings()

                // No avatar load is started for an item without an author.
                if (item.author != null) {
                    val profileImg = item.author?.profileImg
                    val symbolName = item.author?.symbolName
                    ViewUtil.loadAvatarImage(profileImg, symbolName, binding.ivAvatar, binding.root.context, binding.progressBarAvatar,
                        true,
                        onAssetsReloadListener
                    )
                }
            }
        }
    }

    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Binds the item to UI elements.
         */
        fun bind() {
            binding.apply {
                // The binding is flushed right after isLoader is set, so the loader state shows
                // before the row is drawn.
                isLoader = true
                executePendingBindings()
            }
        }
    }
}
