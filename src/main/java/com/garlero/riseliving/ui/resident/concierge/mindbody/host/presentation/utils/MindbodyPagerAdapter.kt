/*
 * Serves a fixed list of page fragments to a ViewPager in the order they were added. Position 0 is
 * titled with the classes string, and every later position with the information string. Only the
 * visible page is resumed; the other pages stay started.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.host.presentation.utils

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.data.DBHelper

/** The Mindbody screen's pages: the classes, then the information page when there is one. */
class MindbodyPagerAdapter(
    private val context: Context,
    fragmentManager: FragmentManager,
    dbHelper: DBHelper
) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = ArrayList<Fragment>()

    /**
     * This does not notify the pager, so every page should be added before the adapter is
     * attached.
     */
    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (position == 0) R.string.mindbody_classes else R.string.mindbody_information)
}
