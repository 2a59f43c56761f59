package com.garlero.riseliving.ui.resident.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentResidentHomeBinding
import com.garlero.riseliving.databinding.ItemQuickActionBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import com.garlero.riseliving.models.resident.home.property.QuickAction
import com.garlero.riseliving.models.resident.home.property.SocialFeedResponse
import com.garlero.riseliving.models.resident.home.weather.WeatherAPIResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.list.view.FeaturedEventFragment
import com.garlero.riseliving.ui.common.events.list.viewModel.EventCacheViewModel
import com.garlero.riseliving.ui.resident.contacts.view.PropertyContactFragment
import com.garlero.riseliving.ui.resident.discover.view.discoverLink.DiscoverLinkFragment
import com.garlero.riseliving.ui.resident.discover.view.homeDiscoverLink.HomeDiscoverLinkFragment
import com.garlero.riseliving.ui.resident.discover.viewmodel.DiscoverViewModel
import com.garlero.riseliving.ui.resident.features.viewModel.FeatureViewModel
import com.garlero.riseliving.ui.resident.home.view.recentFeed.HomeFeedAdapter
import com.garlero.riseliving.ui.resident.home.viewmodel.HomePageFeedViewModel
import com.garlero.riseliving.ui.resident.home.viewmodel.QuickActionViewModel
import com.garlero.riseliving.ui.resident.home.viewmodel.SocialFeedViewModel
import com.garlero.riseliving.ui.resident.home.viewmodel.WeatherViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.notifications.view.NotificationsFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * The resident's home tab: the property's quick actions, its Discover links, and one feed of the
 * weather, the property's posts and its social posts. The stored feed shows until the server's
 * answers arrive; the home feed and social answers go through ResidentHomeObserver0 and
 * ResidentHomeObserver1, which rebuild the feed once the home feed is in.
 */
class ResidentHomeFragment : BaseFragment() {

    var fragmentResidentHomeBinding: FragmentResidentHomeBinding? = null

    private val homePageFeedViewModel: HomePageFeedViewModel by viewModels()
    private val socialFeedViewModel: SocialFeedViewModel by viewModels()
    private val weatherViewModel: WeatherViewModel by viewModels()
    private val quickActionViewModel: QuickActionViewModel by viewModels()
    private val featureViewModel: FeatureViewModel by viewModels()
    private val discoverViewModel: DiscoverViewModel by activityViewModels()
    private val eventCacheViewModel: EventCacheViewModel by activityViewModels()

    /** Set when the home feed request has answered, successfully or not. */
    var isResponseFetched = false

    /** Set when the social feed request has answered, successfully or not. */
    var isSocialPostResponseFetched = false

    /** The property's posts, newest first. */
    val homeFeedItemList = ArrayList<HomeNewsFeedItem>()

    /** The social posts as feed cards, in the order they were added. */
    val socialFeedItems = ArrayList<HomeNewsFeedItem>()

    private var weatherFeedItem: HomeNewsFeedItem? = null
    private val feedList = ArrayList<HomeNewsFeedItem?>()
    private var homeFeedAdapter: HomeFeedAdapter? = null

    private val weatherObserver = Observer<WeatherAPIResponse> { response ->
        val weather = if (response.errorMessage.isNullOrEmpty()) response else dbHelper.getWeatherAPIResponse()
        weatherFeedItem = weather?.result?.let { data ->
            HomeNewsFeedItem().apply {
                id = WEATHER_ITEM_ID
                isWeatherFeedItem = true
                title = getString(R.string.home_weather_temperature, data.temperature ?: 0, data.unit.orEmpty())
                description = listOfNotNull(data.description, data.city).joinToString(" · ")
                weatherIcon = data.icon
            }
        }
        if (isResponseFetched) checkForSocialFeedAndWeather()
    }

    private val quickActionsObserver = Observer<Result<HomePageResponse?>> { result ->
        when (result) {
            is Result.Success -> showQuickActions(result.data)
            is Result.Failure -> showQuickActions(dbHelper.getPropertyData())
            else -> {}
        }
    }

    /**
     * The home Discover section follows the link count its fragment posts: none hides the section
     * and takes the fragment out, links (or no count yet) show it with the fragment in.
     */
    private val discoverLinksCountObserver = Observer<Int?> { size ->
        val current = childFragmentManager.findFragmentByTag(DISCOVER_LINKS_TAG) as? HomeDiscoverLinkFragment
        if (size != 0 && current != null) {
            // The links have come: the list shows even if the stored list was empty before.
            current.hideAllViewAndShowRecyclerView()
            return@Observer
        }
        if (size == 0 && current == null) {
            fragmentResidentHomeBinding?.clDiscoverLinks?.setVisible(false)
            return@Observer
        }
        val transaction = childFragmentManager.beginTransaction()
        ResidentHomeDiscoverLinksObserver(this, transaction, current ?: HomeDiscoverLinkFragment.newInstance()).onChanged(size)
        transaction.commitAllowingStateLoss()
    }

    /**
     * The upcoming events section follows the featured event count its fragment posts, as the
     * Discover section does: none takes the fragment out and hides the section, events (or no
     * count yet) show it with the fragment in.
     */
    private val featuredEventListSizeObserver = Observer<Int?> { size ->
        val current = childFragmentManager.findFragmentByTag(FEATURED_EVENTS_TAG) as? FeaturedEventFragment
        if (size != 0 && current != null) return@Observer
        if (size == 0 && current == null) {
            fragmentResidentHomeBinding?.clUpcomingEvent?.setVisible(false)
            return@Observer
        }
        val transaction = childFragmentManager.beginTransaction()
        ResidentHomeFeaturedEventObserver(this, transaction, current ?: FeaturedEventFragment.newInstance()).onChanged(size)
        transaction.commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentResidentHomeBinding = FragmentResidentHomeBinding.inflate(inflater, container, false)
        return fragmentResidentHomeBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = fragmentResidentHomeBinding ?: return
        homeFeedAdapter = HomeFeedAdapter(requireContext(), feedList, baseUrl, childFragmentManager)
        binding.rvHomeFeed.layoutManager = WrapContentLinearLayoutManager(context)
        binding.rvHomeFeed.isNestedScrollingEnabled = false
        binding.rvHomeFeed.adapter = homeFeedAdapter
        binding.ivNotifications.setOnClickListener { openScreen(NotificationsFragment.newInstance(screenBundle(R.string.home_notifications_title))) }
        binding.swipeRefreshLayout.setOnRefreshListener { onContentLoadStart() }

        showStoredFeed()
        showQuickActions(dbHelper.getPropertyData())
        quickActionViewModel.quickActionsEvent.observe(viewLifecycleOwner, quickActionsObserver)
        discoverViewModel.mutableDiscoverLinks.value = null
        discoverLinksCountObserver.onChanged(null)
        discoverViewModel.mutableDiscoverLinks.observe(viewLifecycleOwner, discoverLinksCountObserver)
        // Upcoming events are shown only where the property has the events service.
        if (!dbHelper.getServiceBySlugFromDB("events").isNullOrEmpty()) {
            eventCacheViewModel.featuredEventListSizeLiveData.value = null
            featuredEventListSizeObserver.onChanged(null)
            eventCacheViewModel.featuredEventListSizeLiveData.observe(viewLifecycleOwner, featuredEventListSizeObserver)
        }
        onContentLoadStart()
    }

    override fun onDestroyView() {
        fragmentResidentHomeBinding = null
        super.onDestroyView()
    }

    /** Loads the feed, the social posts, the weather and the quick actions again. */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        isResponseFetched = false
        isSocialPostResponseFetched = false
        homePageFeedViewModel.getHomePageFeed().observe(viewLifecycleOwner, ResidentHomeObserver0(0, this))
        socialFeedViewModel.getSocialFeeds().observe(viewLifecycleOwner, ResidentHomeObserver1(0, this))
        weatherViewModel.getWeatherDetail().observe(viewLifecycleOwner, weatherObserver)
        quickActionViewModel.getQuickActionList()
        discoverViewModel.mutableDiscoverLinksRefresh.value = true
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        fragmentResidentHomeBinding?.swipeRefreshLayout?.isRefreshing = false
    }

    /** Adds social posts to the feed as social cards. */
    fun addSocialFeeds(items: ArrayList<SocialFeedResponse.SocialFeedItem>) {
        items.forEach { post ->
            socialFeedItems.add(HomeNewsFeedItem().apply {
                id = "social:" + post.type + ":" + post.contentUrl
                isSocialFeed = true
                feedType = post.type
                title = post.title
                description = post.description
                image = post.thumbnailImage.takeUnless { post.isDefaultThumbnail || it.isEmpty() }
                contentUrl = post.contentUrl
            })
        }
    }

    /**
     * Shows the feed: the weather card, then the property's posts, then the social cards; the
     * weather and social cards are stored for the next start.
     */
    fun checkForSocialFeedAndWeather() {
        feedList.clear()
        weatherFeedItem?.let { feedList.add(it) }
        feedList.addAll(homeFeedItemList)
        feedList.addAll(socialFeedItems)
        homeFeedAdapter?.notifyDataSetChanged()
        fragmentResidentHomeBinding?.tvNoFeed?.setVisible(homeFeedItemList.isEmpty() && socialFeedItems.isEmpty())
        val stored = ArrayList<HomeNewsFeedItem>(socialFeedItems)
        weatherFeedItem?.let { stored.add(it) }
        if (stored.isNotEmpty()) dbHelper.updateArrayToDBAsync(stored)
    }

    private fun showStoredFeed() {
        val stored = dbHelper.mRealm.copyFromRealm(dbHelper.getHomeFeedCache())
        if (stored.isEmpty()) return
        weatherFeedItem = stored.firstOrNull { it.isWeatherFeedItem }
        homeFeedItemList.clear()
        homeFeedItemList.addAll(stored.filter { !it.isWeatherFeedItem && !it.isSocialFeed }.sortedByDescending { it.created })
        socialFeedItems.clear()
        socialFeedItems.addAll(stored.filter { it.isSocialFeed })
        checkForSocialFeedAndWeather()
    }

    private fun showQuickActions(property: HomePageResponse?) {
        val binding = fragmentResidentHomeBinding ?: return
        val actions = featureViewModel.getEnabledQuickActions(property?.result?.quickActions)
            .filter { it.slug in QUICK_ACTION_SLUGS }
        binding.llQuickActions.removeAllViews()
        actions.forEach { action ->
            val item = ItemQuickActionBinding.inflate(layoutInflater, binding.llQuickActions, false)
            item.tvQuickAction.text = action.title
            item.root.setOnClickListener { openQuickAction(action) }
            binding.llQuickActions.addView(item.root)
        }
        binding.hsvQuickActions.setVisible(actions.isNotEmpty())
    }

    /** Opens the screen of a quick action's slug (one of QUICK_ACTION_SLUGS). */
    private fun openQuickAction(action: QuickAction) {
        when (action.slug) {
            "discover" -> openScreen(DiscoverLinkFragment.newInstance(screenBundle(R.string.home_discover_title, action.title)))
            "property_contacts" -> openScreen(PropertyContactFragment.newInstance(screenBundle(R.string.common_property_contacts, action.title)))
        }
    }

    private fun screenBundle(titleRes: Int, title: String? = null) = Bundle().apply {
        putString("title", title ?: getString(titleRes))
        putString("toolbarType", "toolbarWithBackIcon")
        putBoolean("isVisibleBottomTabs", true)
    }

    private fun openScreen(fragment: Fragment) {
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, fragment)
    }

    companion object {
        private const val DISCOVER_LINKS_TAG = "HomeDiscoverLinkFragment"
        /** The tag ResidentHomeFeaturedEventObserver adds the upcoming events fragment under. */
        private const val FEATURED_EVENTS_TAG = "FeaturedEventFragment"
        private const val WEATHER_ITEM_ID = "weather"
        private val QUICK_ACTION_SLUGS = setOf("discover", "property_contacts")
    }
}
