package com.garlero.riseliving.ui.resident.messages

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.messages.chats.ChatFragment

/** The chat list tabs, in the order they are added: personal chats (type 1), then groups (type 2). */
class MessagesPageAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val fragments = ArrayList<ChatFragment>()

    fun addFragment(fragment: ChatFragment) {
        fragments.add(fragment)
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): ChatFragment = fragments[position]

    fun getFragment(position: Int): ChatFragment? = fragments.getOrNull(position)

    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (fragments[position].arguments?.getInt("type", 1) == 2) R.string.messages_groups else R.string.messages_personal)

    /** Every page on screen loads its chats again from the first page. */
    fun notifyItems() {
        fragments.filter { it.isAdded }.forEach { it.onContentLoadStart() }
    }
}
