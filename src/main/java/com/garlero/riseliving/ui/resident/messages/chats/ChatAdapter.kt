/*
 * Displays a list of Chat rows in a RecyclerView, switching each row between a chat entry and a
 * progress loader according to the item's showLoading flag. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder casts the holder back and
 * fills it. Chat rows load their avatar with the adapter itself passed as the reload listener, and
 * they report taps and deletions to the listeners held here. Each holder receives the delete
 * listener when it is created, so setListener must run before rows are first created for them to
 * receive it.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemPeopleBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.interfaces.OnItemDeleteListener
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

class ChatAdapter(
    val context: Context,
    var data: List<Chat>, val itemClickListener: OnItemClickListener?
) : BaseListAdapter() {

    /**
     * These are the type ids returned by getItemViewType; onCreateViewHolder treats any value
     * other than viewTypeChatList as a loader.
     */
    private val viewTypeChatList = 1
    private val viewTypeLoader = 2

    private var onItemDeleteListener: OnItemDeleteListener? = null

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        return if (data[position].showLoading) {
            viewTypeLoader
        } else {
            viewTypeChatList
        }
    }

    /**
     * The type is recomputed from the same position so the cast matches the holder that
     * onCreateViewHolder built for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chatItem = data[position]
        when (getItemViewType(position)) {
            viewTypeChatList -> {
                (holder as ViewHolderChatItem).bind(chatItem, position)
            }
            viewTypeLoader -> {
                (holder as ViewHolderLoaderItem).bind()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewTypeChatList -> {
                val itemPeopleBinding =
                    ItemPeopleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ViewHolderChatItem(
                    context,
                    itemPeopleBinding,
                    onItemDeleteListener,
                    itemClickListener,
                    this
                )
            }
            else -> {
                val itemProgressLoaderBinding = ItemProgressLoaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ViewHolderLoaderItem(context, itemProgressLoaderBinding)
            }
        }
    }

    /**
     * This only affects holders created afterwards, since each ViewHolderChatItem keeps the
     * listener it was given at creation.
     */
    fun setListener(onItemDeleteListener: OnItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener
    }

    class ViewHolderChatItem(
        val context: Context,
        val binding: ItemPeopleBinding,
        private val onItemDeleteListener: OnItemDeleteListener?,
        private val itemClickListener: OnItemClickListener?,
        private val onAssetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Chat, position: Int) {
            with(binding) {
                chatItem = item
                // Applies the chatItem binding immediately rather than on the next frame, so the
                // row shows this item's data before it is drawn.
                executePendingBindings()
                ViewUtil.loadAvatarImage(
                    item.avatar,
                    item.symbolsName,
                    binding.ivAvatar,
                    context,
                    binding.progressBarAvatar,
                    reloadOnError = true,
                    onAssetsReloadListener = onAssetsReloadListener
                )
                // Selected rows show the overlay and a delete icon. The delete tap reports the
                // position passed to bind, while the row taps below read adapterPosition at the
                // moment of the tap.
                if (!item.isItemSelected) {
                    overlayView.gone()
                    ivDelete.gone()
                } else {
                    overlayView.visible()
                    ivDelete.visible()
                    ivDelete.setOnClickListener {
                        onItemDeleteListener?.onDelete(position)
                    }
                }

                itemView.setOnClickListener {
                    itemClickListener?.onItemClick(adapterPosition)
                }
                // The comment text gets the same handler, so a tap on it reports the row just like
                // a tap elsewhere on the item.
                tvComment.setOnClickListener {
                    itemClickListener?.onItemClick(adapterPosition)
                }
            }
        }
    }

    class ViewHolderLoaderItem(
        val context: Context,
        val binding: ItemProgressLoaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            with(binding) {
                isLoader = true
                executePendingBindings()
            }
        }
    }
}
