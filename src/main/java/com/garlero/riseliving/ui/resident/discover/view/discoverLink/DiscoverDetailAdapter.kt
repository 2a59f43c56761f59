package com.garlero.riseliving.ui.resident.discover.view.discoverLink

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.ui.resident.discover.model.DiscoverLinkCategoryDetailResponse

/**
 * The tabs of a Discover category's page: what the category is (with its images for the
 * carousel), and its links, which the link list reads from the shared DiscoverViewModel.
 */
class DiscoverDetailAdapter(
    fragmentManager: FragmentManager,
    private val response: DiscoverLinkCategoryDetailResponse
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            val category = response.category
            DiscoverCategoryInfoFragment.newInstance(category?.title, category?.description, category?.images)
        } else {
            DiscoverLinkFragment.newInstance(Bundle().apply { putBoolean("IS_CATEGORY_DETAIL_LISTING", true) })
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ResourceProvider.getString(if (position == 0) R.string.discover_tab_about else R.string.discover_tab_links)
    }
}
