/*
 * Keeps ParticipantFragment tabs in a list and hands them to the pager in insertion order. Each
 * fragment's page title comes from that fragment's own arguments.
 */
package com.garlero.riseliving.ui.resident.messages.participants

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.messages.participants.participant.ParticipantFragment

/** The contact tabs of a picker, in the order they are added; each tab's title follows its contacts_type. */
class ParticipantPagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val fragments = ArrayList<ParticipantFragment>()

    fun addFragment(fragment: ParticipantFragment) {
        fragments.add(fragment)
        // Without this the pager keeps its old count and never shows the new tab.
        notifyDataSetChanged()
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): ParticipantFragment = fragments[position]

    /**
     * A fragment with no arguments gives null here, which is not 4, so it gets the staff title.
     */
    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (fragments[position].arguments?.getInt("contacts_type") == 4) R.string.messages_neighbors else R.string.common_staff_label)
}
