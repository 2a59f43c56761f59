package com.garlero.riseliving.ui.common.doorAccess

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garlero.riseliving.R

/**
 * Adapter for managing different door/elevator access pages in ViewPager.
 * Provides fragments and their titles for each page position.
 */
class DoorAccessPagerAdapter(
    val context: Context,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val fragmentList: ArrayList<Fragment> = ArrayList()

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * Returns the title for the page at the specified position.
     * Uses string resources for localization support.
     */
    override fun getPageTitle(position: Int): CharSequence {
        // Only position 0 gets the doors title. Every other position, including any third page, is
        // titled as elevators, so the order of addFragment calls decides the titles.
        return when (position) {
            0 -> context.getString(R.string.access_doors)
            else -> context.getString(R.string.access_elevators)
        }
    }

    /**
     * Indexes the list directly, so a position beyond the added fragments throws
     * IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment = fragmentList[position]

    /**
     * Adds a fragment to the adapter's list.
     */
    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    /**
     * Removes a fragment from the adapter's list.
     */
    fun removeFragment(fragment: Fragment) {
        fragmentList.remove(fragment)
    }

    /**
     * Gets the fragment at the specified position.
     */
    fun getFragment(position: Int): Fragment = fragmentList[position]
}
