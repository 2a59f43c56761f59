/*
 * Builds a tabbed community screen whose pages (news feed, marketplace, events) are added only
 * when the matching service slugs exist in the local database, so page positions shift with the
 * configured services. The four view models are scoped to the activity, and the fragment observes
 * them for add, filter, search and tab-jump requests, forwarding each to whichever page the pager
 * currently shows, found by checking its type. A tab selection, a bottom-navigation switch or any
 * String posted on EventBus all end in updateDataOnFragment, which refreshes the selected page.
 * The binding must be inflated in onCreateView before onViewCreated calls initAdapter and attaches
 * the observers, since both read binding and adapter.
 */
package com.garlero.riseliving.ui.resident.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.addOnTabSelectedListener
import com.garlero.riseliving.addOnTabUnSelectedListener
import com.garlero.riseliving.databinding.FragmentCommunityBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.community.filter.viewmodel.EventFilterViewModel
import com.garlero.riseliving.ui.common.community.filter.viewmodel.MarketPlaceFilterViewModel
import com.garlero.riseliving.ui.common.community.filter.viewmodel.NewsFeedFilterViewModel
import com.garlero.riseliving.ui.common.community.marketplaces.AddMarketPlaceFragment
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceListFragment
import com.garlero.riseliving.ui.common.community.newsfeed.AddNewsFeedFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment
import com.garlero.riseliving.ui.common.events.list.view.EventListFragment
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.community.viewmodel.CommunityClickViewModel
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Container fragment for the community pages; it keeps no list data itself and delegates loading,
 * search and filtering to the child list fragments.
 */
class CommunityFragment : BaseFragment() {
    companion object {
        /**
         * The given arguments bundle is attached unchanged; the fragment reads nothing from it in
         * the code here.
         */
        fun newInstance(arguments: Bundle): CommunityFragment {
            val fragment = CommunityFragment()
            fragment.setArguments(arguments)
            return fragment
        }
    }
    /**
     * Activity-scoped, so other fragments in the same activity post clicks and queries into the
     * same instances that this fragment observes.
     */
    private val communityClickViewModel: CommunityClickViewModel by activityViewModels()
    private val newsFeedFilterViewModel: NewsFeedFilterViewModel by activityViewModels()
    private val marketPlaceFilterViewModel: MarketPlaceFilterViewModel by activityViewModels()
    private val eventFilterViewModel: EventFilterViewModel by activityViewModels()
    /**
     * Holds the EventBus subscription made in onViewCreated so that onDestroy can dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentCommunityBinding
    /**
     * Stays null when the fragment has no context, which turns every later adapter?. call into a
     * no-op.
     */
    private var adapter: CommunityPagerAdapter? = null

    /**
     * Pages are added in a fixed order of news feed, marketplace, events, but each is optional.
     * With only marketplace and events enabled, marketplace sits at index 0 and events at 1, which
     * is why the rest of the class matches pages by type rather than by fixed position.
     */
    private fun initAdapter() {
        // The adapter uses childFragmentManager, so the page fragments belong to this fragment and
        // not to the activity.
        adapter = context?.let { CommunityPagerAdapter(it, childFragmentManager) }

        // Community Newsfeed/Post
        if (!dbHelper.getServiceBySlugFromDB("gnrl").isNullOrEmpty() ||
            !dbHelper.getServiceBySlugFromDB("poll").isNullOrEmpty()
        ) {
            // A single news-feed page is added when either of the two slugs is present.
            adapter?.addFragment(
                NewsFeedListFragment.newInstance(4, false, true)
            )
        }

        // Market-Place
        if (!dbHelper.getServiceBySlugFromDB("mrktplc").isNullOrEmpty()) {
            adapter?.addFragment(MarketPlaceListFragment.newInstance())
        }

        // Event
        if (!dbHelper.getServiceBySlugFromDB("events").isNullOrEmpty()) {
            adapter?.addFragment(EventListFragment.newInstance(0))
        }

        // Setup Tabs based on status if community related services required
        context?.let {
            binding.tlTabs.setTabTextColors(
                ContextCompat.getColor(it, R.color.inactiveTabTextColor),
                ContextCompat.getColor(it, R.color.activeTabTextColor)
            )
        }
        // Set after all pages are added, so the pager sees the final page count.
        binding.vpPager.adapter = adapter

        // With zero or one page the tab strip is hidden and never linked to the pager; for
        // example, if only events is enabled, the count is 1 and the events list shows alone.
        if ((adapter?.count ?: 0) <= 1) {
            binding.tlTabs.gone()
        } else {
            binding.tlTabs.visible()
            binding.tlTabs.setupWithViewPager(binding.vpPager)
        }

        // The custom tab views are assigned after setupWithViewPager has created one tab per page,
        // so index i matches adapter page i.
        for (i in 0 until binding.tlTabs.tabCount) {
            val tab = binding.tlTabs.getTabAt(i)
            tab?.customView = adapter?.getTabView(i)
        }
        // Every selection goes through updateDataOnFragment, which restyles the tab and refreshes
        // its page.
        binding.tlTabs.addOnTabSelectedListener({ tab ->
            tab?.let { updateDataOnFragment(it) }
        })

        // Lets the adapter restyle the tab view that lost selection.
        binding.tlTabs.addOnTabUnSelectedListener { tab -> tab?.let { adapter?.setUnSelectView(it) } }
        // Sets the add-button visibility for the first page now, because the page-change listener
        // added below reacts only to later page changes. Marketplace always allows adding; the
        // other two follow the property settings and count as not allowed when those settings are
        // missing.
        if (adapter?.fragmentList?.indices?.contains(0) == true) {
            if (adapter?.getFragment(0) is NewsFeedListFragment) {
                // postValue delivers on the main thread later, so observers see the value after
                // this method returns.
                communityClickViewModel.mutableIsAddCommunityVisible.postValue(
                    dbHelper.getValidateSettingPropertyData()?.isAllowNewsFeedPost == true
                )
            } else if (adapter?.getFragment(0) is MarketPlaceListFragment) {
                communityClickViewModel.mutableIsAddCommunityVisible.postValue(true)
            } else if (adapter?.getFragment(0) is EventListFragment) {
                communityClickViewModel.mutableIsAddCommunityVisible.postValue(
                    dbHelper.getValidateSettingPropertyData()?.isResidentEventPostAllowed == true
                )
            }
        }

        binding.vpPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // nothing to do here before page scroll
            }

            // Repeats the visibility rules of the first-page block for the newly shown page, and
            // does nothing if currentItem is outside the page list.
            override fun onPageSelected(position: Int) {
                // check show to/hide the plus icon respectively if user has allowed to add the post,
                // event, market place
                if (adapter?.fragmentList?.indices?.contains(binding.vpPager.currentItem) == true) {
                    when (adapter?.getFragment(binding.vpPager.currentItem)) {
                        is NewsFeedListFragment -> {
                            communityClickViewModel.mutableIsAddCommunityVisible.postValue(
                                dbHelper.getValidateSettingPropertyData()?.isAllowNewsFeedPost == true
                            )
                        }
                        is MarketPlaceListFragment -> {
                            communityClickViewModel.mutableIsAddCommunityVisible.postValue(true)
                        }
                        is EventListFragment -> {
                            communityClickViewModel.mutableIsAddCommunityVisible.postValue(
                                dbHelper.getValidateSettingPropertyData()?.isResidentEventPostAllowed == true
                            )
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // nothing to do here after page scroll state changed
            }
        })
    }

    /**
     * Runs only when the base-class flag isFragmentInitialized is true; otherwise binding may not
     * exist yet. When it runs, it refreshes the page under the selected tab.
     */
    override fun onBottomNavigationTabSwitch() {
        super.onBottomNavigationTabSwitch()
        if (isFragmentInitialized) {
            binding.tlTabs.getTabAt(binding.tlTabs.selectedTabPosition)?.let { updateDataOnFragment(it) }
        }
    }

    /**
     * Continues only when setOnSelectView returns true. Then, for any of the three list types, it
     * calls onTabReselected, onContentLoadStart and cancelSwipeRefresh in that order, all through
     * the shared BaseFragmentWithScrollRecyclerView type. Other fragment types are ignored.
     */
    private fun updateDataOnFragment(pickedTab: TabLayout.Tab) {
        if (adapter?.setOnSelectView(pickedTab) == true) {
            val position = pickedTab.position
            // Exception handling to avoid crash if declare fragment is destroy
            try {
                val newFragment = adapter?.getFragment(position)
                if (newFragment is NewsFeedListFragment) {
                    // All three branches do the same work; they differ only in the type check that
                    // guards the cast.
                    val refreshableFragment = newFragment as BaseFragmentWithScrollRecyclerView
                    refreshableFragment.onTabReselected()
                    refreshableFragment.onContentLoadStart()
                    refreshableFragment.cancelSwipeRefresh()
                } else if (newFragment is MarketPlaceListFragment) {
                    val marketPlaceFragment = newFragment as BaseFragmentWithScrollRecyclerView
                    marketPlaceFragment.onTabReselected()
                    marketPlaceFragment.onContentLoadStart()
                    marketPlaceFragment.cancelSwipeRefresh()
                } else if (newFragment is EventListFragment) {
                    val eventFragment = newFragment as BaseFragmentWithScrollRecyclerView
                    eventFragment.onTabReselected()
                    eventFragment.onContentLoadStart()
                    eventFragment.cancelSwipeRefresh()
                }
            } catch (e: Exception) {
                // Failures are logged and swallowed, so a tab selection never propagates an
                // exception.
                e.printStackTrace()
                Timber.d("CommunityFragment - updateDataOnFragment - err: ${e.message}")
            }
        }
    }

    /**
     * The shared view models are reset before inflation, and so before any observer in
     * onViewCreated attaches to them.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        communityClickViewModel.resetPreviousInstances()
        newsFeedFilterViewModel.resetPreviousInstances()
        marketPlaceFilterViewModel.resetPreviousInstances()
        eventFilterViewModel.resetPreviousInstances()
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentCommunityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A limit of 3 keeps all of the at most three pages alive, so getFragment on the current
        // item reaches a created fragment.
        binding.vpPager.offscreenPageLimit = 3
        initAdapter()
        // Acts only on a true value and a valid current index. News feed and marketplace open
        // their add screens on the back stack; events starts NewEventActivity, whose result
        // returns through resultLauncher.
        communityClickViewModel.mutableAddNewsFeedClick.observe(viewLifecycleOwner) {
            if (adapter?.fragmentList?.indices?.contains(binding.vpPager.currentItem) == true && it) {
                if (adapter?.getFragment(binding.vpPager.currentItem) is NewsFeedListFragment) {
                    redirectionOnAddNewsFeedScreen()
                }
                else if (adapter?.getFragment(binding.vpPager.currentItem) is MarketPlaceListFragment) {
                    redirectionOnAddMarketPlaceScreen()
                }
                else if (adapter?.getFragment(binding.vpPager.currentItem) is EventListFragment) {
                    val intent = Intent(context, NewEventActivity::class.java)
                    resultLauncher.launch(intent)
                }
            }
        }

        // Opens the filter UI of the current page, on the same true-value and index rules as the
        // add click.
        communityClickViewModel.mutableFilterNewsFeedClick.observe(viewLifecycleOwner) {
            if (adapter?.fragmentList?.indices?.contains(binding.vpPager.currentItem) == true && it) {
                if (adapter?.getFragment(binding.vpPager.currentItem) is NewsFeedListFragment) {
                    (adapter?.getFragment(binding.vpPager.currentItem) as NewsFeedListFragment).showNewsFeedFilter()
                } else if (adapter?.getFragment(binding.vpPager.currentItem) is MarketPlaceListFragment) {
                        (adapter?.getFragment(binding.vpPager.currentItem) as MarketPlaceListFragment).showMarketPlaceFilter()
                }
                else if (adapter?.getFragment(binding.vpPager.currentItem) is EventListFragment) {
                    (adapter?.getFragment(binding.vpPager.currentItem) as EventListFragment).showEventFilter()
                }
            }
        }

        // Unlike the click observers, there is no boolean gate here, so every posted query,
        // including a repeated one, reaches the current page's search method.
        communityClickViewModel.mutableSearchQuery.observe(viewLifecycleOwner) {
            if (adapter?.fragmentList?.indices?.contains(binding.vpPager.currentItem) == true) {
                // perform search based on query string
                if (adapter?.getFragment(binding.vpPager.currentItem) is NewsFeedListFragment) {
                    (adapter?.getFragment(binding.vpPager.currentItem) as NewsFeedListFragment).searchNewsFeed(
                        it
                    )
                } else if (adapter?.getFragment(binding.vpPager.currentItem) is MarketPlaceListFragment) {
                        (adapter?.getFragment(binding.vpPager.currentItem) as MarketPlaceListFragment).searchMarketPlace(
                            it
                        )
                }
                else if (adapter?.getFragment(binding.vpPager.currentItem) is EventListFragment) {
                    (adapter?.getFragment(binding.vpPager.currentItem) as EventListFragment).searchEvent(
                        it
                    )
                }
            }
        }
        communityClickViewModel.mutableSelectEventTab.observe(viewLifecycleOwner) {
            // move the pager to the event tab if it exists
            val eventTabIndex = adapter?.fragmentList?.indexOfFirst { fragment -> fragment is EventListFragment } ?: -1
            if (eventTabIndex >= 0) {
                binding.vpPager.currentItem = eventTabIndex
            }
        }

        // Jumps to page 0, which is the news feed only when that service is enabled; otherwise
        // page 0 is the first page that exists.
        communityClickViewModel.mutableSelectNewsFeedTab.observe(viewLifecycleOwner) {
            if (!adapter?.fragmentList.isNullOrEmpty())
                binding.vpPager.currentItem = 0
        }

        // Only String events trigger a refresh, and their content is not used to choose a page.
        // Stream errors are logged and end the subscription.
        disposable?.dispose()
        disposable = EventBus.events.subscribe(
            { event -> if (event is String) verifyCurrentTabUpdate(event) },
            { throwable ->
                Timber.d("CommunityFragment, observeNewsPostsEventsUpdate - throwable : $throwable")
            })
    }

    private fun verifyCurrentTabUpdate(updateType: String) {
        // refresh the currently selected tab on the main thread
        CoroutineScope(Dispatchers.Main).launch {
            binding.tlTabs.getTabAt(binding.tlTabs.selectedTabPosition)?.let { updateDataOnFragment(it) }
        }
    }

    /**
     * Registered in a property initializer, so registration happens when the fragment is
     * constructed, before it reaches CREATED, as registerForActivityResult requires.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // There are no request codes
                try {
                    // Handles the result only if the events page is still current. It first clears
                    // the event filter with an empty list, then passes the returned intent to the
                    // list.
                    if (adapter?.getFragment(binding.vpPager.currentItem) is EventListFragment) {
                        eventFilterViewModel.mutableEventFilter.postValue(arrayListOf())
                        (adapter?.getFragment(binding.vpPager.currentItem) as EventListFragment).onEventAddUpdateProcess(result.data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("CommunityFragment - resultLauncher - errMessage: ${e.message}")
                }
            }
        }

    /**
     * Pushes AddMarketPlaceFragment onto the back stack of the active menu, with a toolbar bundle
     * asking for a back icon and no default toolbar or bottom tabs.
     */
    private fun redirectionOnAddMarketPlaceScreen() {
        val toolbarData = Bundle()
        toolbarData.putString("toolbarType", "toolbarWithBackIcon")
        toolbarData.putBoolean("isDefaultToolbarVisible", false)
        toolbarData.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), AddMarketPlaceFragment.newInstance(toolbarData))
    }

    /**
     * Same navigation as the marketplace version, but for AddNewsFeedFragment.
     */
    private fun redirectionOnAddNewsFeedScreen() {
        val toolbarData = Bundle()
        toolbarData.putString("toolbarType", "toolbarWithBackIcon")
        toolbarData.putBoolean("isDefaultToolbarVisible", false)
        toolbarData.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), AddNewsFeedFragment.newInstance(toolbarData))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the EventBus subscription so that events stop reaching this fragment after it is
        // destroyed.
        disposable?.dispose()
    }
}
