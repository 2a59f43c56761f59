/*
 * Binds MessageChat rows to two holder types. viewType 0 inflates the progress loader and binds
 * nothing, and every other viewType inflates the message layout. A bind aligns own messages to the
 * end, shows date, name and avatar only as the row's flags ask, and builds a nested ImagesAdapter
 * for the pictures. The caller owns messageList and must call the notify methods after changing
 * it.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.views

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemChatMessageBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatImages
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible

/**
 * The rows of a conversation (drawn reversed, newest at the bottom): viewType 0 the loading row,
 * 1 another user's message on the left with avatar and name when set, 2 the user's own on the
 * right. A message that failed to send shows its error line.
 */
class ChatAdapter(
    private val messageList: ArrayList<MessageChat>,
    private val context: Context,
    private val fragmentManager: FragmentManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface AdapterListener {
        fun onClickPhoto(url: String)
    }

    private var listener: AdapterListener? = null

    fun setListener(listener: AdapterListener) {
        this.listener = listener
    }

    class LoaderHolder(binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root)

    class MessageHolder(val binding: ItemChatMessageBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The row's own viewType chooses the holder. Any value but 0 is drawn as a message, and any
     * value but 2 as another user's message.
     */
    override fun getItemViewType(position: Int): Int = messageList[position].viewType

    override fun getItemCount(): Int = messageList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) LoaderHolder(ItemProgressLoaderBinding.inflate(inflater, parent, false))
        else MessageHolder(ItemChatMessageBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loader rows have nothing to bind.
        if (holder !is MessageHolder) return
        val item = messageList[position]
        val binding = holder.binding
        val isOwn = item.viewType == 2

        binding.messageCont.gravity = if (isOwn) Gravity.END else Gravity.START
        if (item.isDateVisible) {
            binding.tvDate.visible()
            binding.tvDate.text = TimeUtil.getDateFromLists(item.time)
        } else binding.tvDate.gone()
        if (!isOwn && item.isNameVisible) {
            binding.tvName.visible()
            binding.tvName.text = item.username
        } else binding.tvName.gone()
        if (!isOwn && item.isIvProfileVisible) {
            binding.avatarCont.visible()
            ImageLoader.loadAvatarImage(item.avatar, item.symbolsName, binding.civAvatar, context, binding.progressBarAvatar, true)
        } else if (isOwn) binding.avatarCont.gone() else binding.avatarCont.invisible()

        // The text is set even when empty, so a recycled view never keeps the previous row's text.
        if (item.message.isEmpty()) binding.tvMessage.gone() else binding.tvMessage.visible()
        binding.tvMessage.text = item.message
        binding.tvTime.text = TimeUtil.getTimeFromServerTime(item.time, context)

        // Sent pictures come as URLs; a message being sent shows its local files.
        val images = ArrayList<ChatImages>()
        item.imageList?.forEach { images.add(ChatImages(it)) }
        // Server URLs win. Local paths are used only when imageList is null or empty; for example,
        // a pending row with 2 files and no URLs shows the 2 files.
        if (images.isEmpty()) item.imagesFilePathsList?.forEach { images.add(ChatImages(it)) }
        if (images.isEmpty()) {
            binding.rvImages.gone()
        } else {
            binding.rvImages.visible()
            // Every bind creates a new layout manager and adapter, replacing those left on the
            // recycled view.
            binding.rvImages.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            binding.rvImages.adapter = ImagesAdapter(context, images, fragmentManager)
        }

        if (item.isErrorVisible) binding.tvError.visible() else binding.tvError.gone()
        // A tap on the text opens only the first server picture, and does nothing for a row with
        // no imageList. The listener is read at click time, so one set later still applies.
        binding.tvMessage.setOnClickListener { item.imageList?.firstOrNull()?.let { listener?.onClickPhoto(it) } }
    }
}
