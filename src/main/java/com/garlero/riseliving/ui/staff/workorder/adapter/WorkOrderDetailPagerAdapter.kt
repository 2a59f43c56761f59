/*
 * Holds an ordered list of tab fragments for a FragmentPagerAdapter and titles each page by the
 * type of its fragment.
 */
package com.garlero.riseliving.ui.staff.workorder.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.workorder.WorkOrderDetailTabFragment

/**
 * Only the visible page is resumed; the other pages stay no further than started.
 */
class WorkOrderDetailPagerAdapter(
    private val context: Context,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * Insertion order is page order, and the page count is read straight from this list.
     */
    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    fun getFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Any fragment that is not a WorkOrderDetailTabFragment gets the activities title.
        return if (fragmentList[position] is WorkOrderDetailTabFragment) {
            context.getString(R.string.common_details)
        } else {
            context.getString(R.string.common_activities)
        }
    }
}
