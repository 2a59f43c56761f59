/*
 * Supplies the community screen's ViewPager with its fragments and builds matching custom tab
 * views whose titles come from each fragment's type. Fragments are added in display order through
 * addFragment before the pager reads them. Every inflated tab view is remembered and tagged with
 * its title, so a later Event carrying a tab title can show that tab's indicator, and selecting
 * the tab hides it again after a delay.
 */
package com.garlero.riseliving.ui.resident.community

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.CustomTabLayoutBinding
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.textColor
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceListFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment
import com.garlero.riseliving.ui.common.rxBus.Event

import java.util.HashSet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommunityPagerAdapter(val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val fragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * Grows by one view per getTabView call and is never cleared.
     */
    private val tabViewList: HashSet<View> = HashSet()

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

    /**
     * An out-of-range position yields an empty string, and any fragment that is neither news feed
     * nor marketplace is titled as events.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return if (position >= 0 && position < fragmentList.size) {
            if (fragmentList[position] is NewsFeedListFragment) {
                context.getString(R.string.newsfeed)

            } else if (fragmentList[position] is MarketPlaceListFragment) {
                context.getString(R.string.common_marketplace)

            } else {
                context.getString(R.string.events)
            }
        } else
            ""
    }

    fun getTabView(position: Int): View {


        val binding = CustomTabLayoutBinding.inflate(
            LayoutInflater.from(context),
            null,
            false
        )

        binding.tabTitle.text = getPageTitle(position)
        // The title doubles as the tag that showNewDataAddedIndicator matches against
        // event.tabTitle.
        binding.root.tag = getPageTitle(position)
        tabViewList.add(binding.root)
        return binding.root
    }

    fun setOnSelectView(tab: TabLayout.Tab): Boolean? {
        val tabTv = tab.customView?.findViewById<View>(R.id.tabTitle) as? TextView
        val indicatorIv = tab.customView?.findViewById<View>(R.id.indicator) as? ImageView
        tabTv?.textColor(R.color.activeTabTextColor)
        if (indicatorIv != null && indicatorIv.isVisible()) {
            // Hide the new-data indicator shortly after the tab is selected
            Handler(Looper.getMainLooper()).postDelayed(
                { indicatorIv.visibility = View.GONE },
                3000
            )
        }
        // Because hiding is delayed, this reports whether the indicator was showing at selection,
        // and it is null when the tab lacks a custom view or indicator.
        return indicatorIv?.isVisible()
    }

    fun setUnSelectView(tab: TabLayout.Tab) {
        (tab.customView?.findViewById<View>(R.id.tabTitle) as? TextView)?.let { tabTv ->
            tabTv.textColor(R.color.inactiveTabTextColor)
        }
    }

    fun showNewDataAddedIndicator(event: Event) {
        CoroutineScope(Dispatchers.Main).launch {
            if (tabViewList.isNotEmpty()) {
                // singleOrNull gives null when two views share the title, for example after
                // getTabView ran twice for one position, so then no indicator is shown.
                val resultViewHolder = tabViewList.singleOrNull { it.tag == event.tabTitle }
                (resultViewHolder?.findViewById<View>(R.id.indicator) as? ImageView)
                    ?.let { it.visible() }
            }
        }
    }
}
