/*
 * Supplies the two contact tabs, residents then staff, as fragments built once with user types 4
 * and 3. getItem and getFragment return those same instances, so callers can reach a tab's
 * fragment directly.
 */
package com.garlero.riseliving.ui.staff.contactList.adapters

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.contactList.ResidentContactsListFragment

/** The two contact tabs: residents (user type 4) first, then staff (user type 3). */
class ContactsPagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = listOf(
        ResidentContactsListFragment().newInstance(4),
        ResidentContactsListFragment().newInstance(3)
    )

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): ResidentContactsListFragment = fragments[position]

    fun getFragment(position: Int): ResidentContactsListFragment = fragments[position]

    /**
     * Position 0 is titled residents and any other position staff.
     */
    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (position == 0) R.string.contacts_residents else R.string.contacts_staff)
}
