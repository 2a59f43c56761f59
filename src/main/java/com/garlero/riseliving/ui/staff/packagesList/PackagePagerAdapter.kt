/*
 * Keeps the pager's pages in a plain list that grows through addFragment, which also tells the
 * pager that the count changed. Page titles depend only on position, so every index other than 0
 * gets the picked title.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R

/**
 * The two package tabs: page 0 lists the packages not picked up, page 1 the picked ones, in the
 * order the screens add them.
 */
class PackagePagerAdapter(fragmentManager: FragmentManager, private val context: Context) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Same as the primary constructor with the arguments swapped, for callers that pass the
     * context first.
     */
    constructor(context: Context, fragmentManager: FragmentManager) : this(fragmentManager, context)

    private val fragments = ArrayList<PackageListFragment>()

    fun addFragment(fragment: PackageListFragment) {
        fragments.add(fragment)
        // Without this, the pager would not read getCount again after an add.
        notifyDataSetChanged()
    }

    fun getFragment(position: Int): PackageListFragment? = fragments.getOrNull(position)

    /**
     * An index outside the list throws here, while getFragment returns null for it.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (position == 0) R.string.package_ready_for_pickup else R.string.common_picked)
}
