/*
 * Supplies the pager's pages from a list filled by addFragment, and the page count, items and
 * titles all read that list in insertion order. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only
 * the page on screen resumed. Titles are chosen by the fragment's type rather than by position.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.history.VisitorsHistoryFragment
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.preauthorized.GuestListFragment

import java.util.ArrayList

class VisitorsPagerAdapter(fm: FragmentManager, val context: Context): FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList = ArrayList<Fragment>()

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(
            fragment
        )
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * The base adapter calls this only when it finds no existing fragment for the position; a
     * position outside the list throws.
     */
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    /**
     * Example: if position 0 holds a GuestListFragment, the title is the visitor_preauthorized
     * string; a fragment of any other type gets an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when {
            mFragmentList[position] is GuestListFragment -> {
                context.getString(R.string.visitor_preauthorized)
            }
            mFragmentList[position] is VisitorsHistoryFragment -> {
                context.getString(R.string.visitor_history)
            }
            else -> ""
        }
    }

    fun getFragment(position: Int): Fragment {
        return mFragmentList[position]
    }
}
