/*
 * Holds the task list pages in the order they are added and titles the first two as the high and
 * low priority tabs. getItem and getFragment read the same list, so a caller can reach a page's
 * fragment by its tab position.
 */
package com.garlero.riseliving.ui.staff.taskManager

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment.TaskListFragment
import com.garlero.riseliving.utils.LocaleHelper

class TasksPagerAdapter(fm: FragmentManager, val context: Context
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList = ArrayList<TaskListFragment>()

    fun addFragment(fragment: TaskListFragment) {
        mFragmentList.add(fragment)
    }

    override fun getCount(): Int = mFragmentList.size

    fun getFragment(position: Int): TaskListFragment = mFragmentList[position]

    override fun getItem(position: Int): TaskListFragment = mFragmentList[position]

    override fun getPageTitle(position: Int): String? {
        // Titles follow position, not the fragment: position 0 is high, 1 is low, and any later
        // page gets no title, so pages must be added high first.
        return when (position) {
            0 -> context.getString(R.string.common_high).uppercase(LocaleHelper.getLocale())
            1 -> context.getString(R.string.common_low).uppercase(LocaleHelper.getLocale())
            else -> null
        }
    }
}
