/*
 * Shows a paged news feed list that first fills from the local Realm cache and then switches to
 * pages fetched through NewsFeedViewModel. The fragment's type argument, the category access
 * checks and the active filter chips decide which service category ids go into the Realm query and
 * into each NewsFeedListRequest. Search text and filters kept in NewsFeedFilterViewModel become
 * chips, and every chip change calls applyFilter, which resets paging and requests the first page
 * again. Shared activity view models carry likes, edits, deletions, new posts and poll votes from
 * other screens, and each change patches the matching row of listNewsFeed in place.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentNewsFeedListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.resident.common.UpdateLikePostRequest
import com.garlero.riseliving.models.resident.common.community.newsfeed.NewsFeedListRequest
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.community.filter.NewsFeedFilterFragment
import com.garlero.riseliving.ui.common.community.filter.adapter.NewsFeedFilterChipAdapter
import com.garlero.riseliving.ui.common.community.filter.viewmodel.NewsFeedFilterViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.adapter.NewsFeedListAdapter
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.ui.common.community.polls.PollDetailFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmChangeListener
import io.realm.RealmResults
import timber.log.Timber

/**
 * Feed screen built on the base scrolling-list fragment. The base class drives paging through
 * getListData, addLoaderInList, isLoadMoreInProgress and getDataListSize, and the adapter displays
 * listNewsFeed.
 */
class NewsFeedListFragment : BaseFragmentWithScrollRecyclerView() {
    private var binding: FragmentNewsFeedListBinding? = null
    private val newsFeedViewModel: NewsFeedViewModel by viewModels()
    private val newsFeedSharedViewModel: NewsFeedSharedViewModel by activityViewModels()
    private val newsFeedFilterViewModel: NewsFeedFilterViewModel by activityViewModels()

    /**
     * Stays false until the first server page arrives. After that, Realm change notifications no
     * longer replace the list.
     */
    private var isServerDataLoaded: Boolean = false

    private var newsFeedType: Int = 0

    /**
     * The adapter renders this same instance. Rows must therefore be changed in place and followed
     * by a notify call, not by assigning a new list.
     */
    private var listNewsFeed: ArrayList<NewsFeedItem> = ArrayList()

    /**
     * One shared placeholder row with showLoading set. Every loader that is added is this same
     * object, so removeLoadMoreLoader can find and remove it by its flag.
     */
    private val loadingItem: NewsFeedItem = NewsFeedItem()

    private var selectedNewsFeedId: String = ""

    private var searchString: String = ""

    private val filterList: ArrayList<NewsFeedFilter> = ArrayList()

    private var filterAdapter: NewsFeedFilterChipAdapter? = null

    private var realmAsync: RealmResults<NewsFeedItem>? = null

    override fun onDestroyView() {
        realmAsync?.removeAllChangeListeners()
        realmAsync = null
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A missing arguments bundle or "type" key falls back to 0, which matches no case in the
        // category switches.
        newsFeedType = arguments?.getInt("type", 0) ?: 0
        binding = FragmentNewsFeedListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadingItem.showLoading = true

        context?.let {
            newsFeedFilterViewModel.createFilterList(it)
        }

        // Picks the cached categories to show. Type 1 and type 2 take one id each. Type 4 takes
        // three ids when intermixed with management, and one id otherwise.
        val serviceIds = mutableListOf<String>()
        when (newsFeedType) {
            1 -> {
                serviceIds.add("56a9e78bd42aba0fd731b1df")
            }
            2 -> {
                serviceIds.add("5787386661f925afa18240c4")
            }
            4 -> { //Add ServiceCategory Id of Management Update
                if (arguments?.getBoolean("isIntermixedFeedWithManagement", false) == true) {
                    serviceIds.add("5787386661f925afa18240c4")
                    serviceIds.add("56a9e78bd42aba0fd731b1df")
                    serviceIds.add("5787389761f925afa18240c5")
                } else {
                    serviceIds.add("5787389761f925afa18240c5")
                }
            }
        }

        // Users with poll access also see cached posts from the category that onItemClick opens in
        // PollDetailFragment.
        if (isServiceCategoryAccess("poll", false)) {
            serviceIds.add("56ab40b8d42aba0fd731b1e4")
        }

        try {
            val realm = dbHelper.mRealm
            val realmQuery = realm.where(NewsFeedItem::class.java)
            // Joins the ids with or() when there is more than one, so a row matches any of the
            // listed categories.
            serviceIds.forEachIndexed { index, it ->
                if (serviceIds.size > 1 && index > 0) {
                    realmQuery.or().equalTo("servicesCategoryId", it)
                } else {
                    realmQuery.equalTo("servicesCategoryId", it)
                }
            }
            // The query runs asynchronously, and the listener below fires on each result change
            // until the server list takes over.
            realmAsync = realmQuery.findAllAsync()
            realmAsync?.addChangeListener(RealmChangeListener<RealmResults<NewsFeedItem>> { results ->
                // Cached posts are shown only until the server list is loaded
                if (!isServerDataLoaded) {
                    listNewsFeed.clear()
                    // copyFromRealm produces unmanaged copies. The list can then be edited and
                    // replaced freely without writing back to Realm.
                    listNewsFeed.addAll(dbHelper.mRealm.copyFromRealm(results))
                    recyclerViewAdapter?.notifyDataSetChanged()
                    checkDataExistOrNot()
                }
            })
        } catch (ex: Exception) {
            // A failed cache query only logs, and the screen waits for server data.
            Timber.d("getDataListByParameter Exception ${ex.message}")
        }

        // The horizontal strip of removable filter chips shown above the feed.
        val layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding?.rvFilterChipView?.isNestedScrollingEnabled = false
        binding?.rvFilterChipView?.layoutManager = layoutManager
        // Removing a chip deletes it from both the local list and the shared filter list before
        // running a new query. This keeps the filter screen in step with the chips.
        filterAdapter = context?.let {
            NewsFeedFilterChipAdapter(it, filterList) { newsFeedFilter ->
                if (newsFeedFilter.filterType == "SEARCH_FILTER") {
                    searchString = ""
                }
                filterList.remove(newsFeedFilter)
                newsFeedFilterViewModel.newsFeedFilterList.remove(newsFeedFilter)
                applyFilter()
            }
        }
        binding?.rvFilterChipView?.adapter = filterAdapter

        // Appends each server page after removing the loader row; a first page replaces the list.
        newsFeedViewModel.newsFeedListPostEvent.observe(viewLifecycleOwner) { newsFeedList ->
            isServerDataLoaded = true
            removeLoadMoreLoader()
            if (numberOfPages == 1) listNewsFeed.clear()
            newsFeedList?.let { listNewsFeed.addAll(it) }
            recyclerViewAdapter?.notifyDataSetChanged()
            checkDataExistOrNot()
        }

        // The like response returns the updated post, which replaces the row with the same id.
        newsFeedViewModel.updateNewsFeedLikeEvent.observe(viewLifecycleOwner) { item ->
            updateNewsFeedList((item as NewsFeedItem).id, false, item)
        }

        // A post deleted elsewhere is removed from this list by id.
        newsFeedSharedViewModel.deletedNewsFeed.observe(viewLifecycleOwner) { deletedId ->
            updateNewsFeedList(deletedId, true, null)
        }

        newsFeedSharedViewModel.newsFeedEditedListItem.observe(viewLifecycleOwner) { item ->
            updateNewsFeedList(item.id ,false, item)
        }

        // Posts created elsewhere are put at the top.
        newsFeedSharedViewModel.newsFeedItem.observe(viewLifecycleOwner) { item ->
            addNewsFeedItem(item)
        }

        newsFeedSharedViewModel.commentedNewsFeedItem.observe(viewLifecycleOwner) { item ->
            updateNewsFeedList((item as NewsFeedItem).id, false, item)
        }

        newsFeedSharedViewModel.likedNewsFeedItem.observe(viewLifecycleOwner) { item ->
            updateNewsFeedList((item as NewsFeedItem).id, false, item)
        }

        // Rebuilds the chips whenever the filter screen publishes a selection. An active search
        // chip is always put first, and then a new query is run.
        newsFeedFilterViewModel.mutableNewsFeedFilter.observe(viewLifecycleOwner) { filters ->
            filterList.clear()
            newsFeedFilterViewModel.newsFeedFilterList.clear()
            if (searchString.isNotEmpty()) {
                filterList.add(getSearchItem())
            }
            filterList.addAll(filters)
            newsFeedFilterViewModel.newsFeedFilterList.addAll(filters)
            applyFilter()
        }

        newsFeedSharedViewModel.likedNewsFeedItem.observe(viewLifecycleOwner) { item ->
            updateNewsFeedList((item as NewsFeedItem).id, false, item)
        }

        // After a vote elsewhere, the matching poll row is marked as answered.
        newsFeedSharedViewModel.votedPollItemId.observe(viewLifecycleOwner) { pollId ->
            updatePollListItem(pollId)
        }
    }

    /**
     * Builds the chip that carries the current search text. It is always visible.
     */
    private fun getSearchItem(): NewsFeedFilter {
        return NewsFeedFilter(filterType = "SEARCH_FILTER", postFilter = searchString, isFilterVisible = true)
    }

    /**
     * Posts with an empty id are skipped, but the empty-state views are still refreshed.
     */
    private fun addNewsFeedItem(newsFeedItem: NewsFeedItem) {
        if (newsFeedItem.id.isNotEmpty()) {
            listNewsFeed.add(0, newsFeedItem)
            recyclerViewAdapter?.notifyItemInserted(0)
        }
        checkDataExistOrNot()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun removeLoadMoreLoader() {
        // Removes every loader row, not only the last one, before the base class is told that
        // loading has ended.
        listNewsFeed.removeAll { it.showLoading }
        if (listNewsFeed.isNotEmpty()) {
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        onContentLoadEnd()
    }

    /**
     * Ignores a null or empty id. This lets the cleared value posted below pass through
     * harmlessly.
     */
    fun updatePollListItem(pollId: String?) {
        if (pollId.isNullOrEmpty()) {
            return
        }

        val index = listNewsFeed.indexOfFirst { it.id == pollId }
        if (index >= 0 && index < listNewsFeed.size) {
            // pollAnswer is set to 1 locally, so the row shows as voted without a reload.
            listNewsFeed[index].pollAnswer = 1
            recyclerViewAdapter?.notifyItemChanged(index)
            // Posting an empty id means LiveData, which redelivers its last value to new
            // observers, hands a later observer only the ignored empty value.
            newsFeedSharedViewModel.mutableVotedPollItemId.postValue("")
        }
    }

    /**
     * Adds at most one loader, because a loader already at the end blocks another.
     */
    override fun addLoaderInList() {
        if (!isLoadMoreInProgress()) {
            listNewsFeed.add(loadingItem)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun applyFilter() {
        val isFilterAdded = filterList.any { it.isFilterVisible }  //Condition checked if any filter chip selected or not
        binding?.rvFilterChipView?.setVisible(filterList.isNotEmpty() && isFilterAdded)
        binding?.viewDivider?.setVisible(filterList.isNotEmpty() && isFilterAdded)

        filterAdapter?.notifyDataSetChanged()

        if (filterList.isNotEmpty() && isFilterAdded) {
            // Adds 60dp of bottom padding to the feed while chips are shown, and removes it
            // otherwise.
            binding?.veilRecyclerView?.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_60dp))
        }else {
            binding?.veilRecyclerView?.setPadding(0, 0, 0, 0)
        }

        resetPagination()
        binding?.refreshLayout?.isRefreshing = true
        getListData(numberOfPages)
    }

    /**
     * Finds the row by id and either removes it or swaps in the new item. With a null item the row
     * is only redrawn. Ids that are null, empty or not found change nothing.
     */
    fun updateNewsFeedList(newsFeedId: String?, isDeleteOperation: Boolean, newsFeedItem: NewsFeedItem?) {
        if (newsFeedId.isNullOrEmpty()) {
            return
        }

        val index = listNewsFeed.indexOfFirst { it.id == newsFeedId }
        if (index >= 0 && index < listNewsFeed.size) {
            val pollItem = listNewsFeed[index]

            if (isDeleteOperation) {
                listNewsFeed.remove(pollItem)
                recyclerViewAdapter?.notifyItemRemoved(index)
            } else {
                newsFeedItem?.let {
                    listNewsFeed[index] = it
                }
                recyclerViewAdapter?.notifyItemChanged(index)
            }

            // Clears the shared delete id after any change, so a redelivered value cannot remove a
            // row twice.
            newsFeedSharedViewModel.mutableNewsFeedDeleteId.postValue("")

            checkDataExistOrNot()
        }
    }

    /**
     * Keeps at most one search chip. Any old one is dropped, and a non-empty query puts a new one
     * at position 0. An empty string therefore just removes search and queries again.
     */
    fun searchNewsFeed(searchString: String) {
        this.searchString = searchString
        //Used To remove Pre-search filter while current string is not search
        filterList.let { list ->
            val index = list.indexOfFirst { it.filterType == "SEARCH_FILTER" }
            if (index in 0..< list.size) {
                list.removeAt(index)
            }
        }
        if (searchString.isNotEmpty()) {
            filterList.add(0, NewsFeedFilter(filterType = "SEARCH_FILTER", postFilter = this.searchString, isFilterVisible = true))
        }
        applyFilter()
    }

    fun showNewsFeedFilter() {
        if (!isAdded) {
            return
        }
        val bundle = Bundle()
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        // Refreshes the post type options before the filter screen opens, because that screen
        // reads them from the same activity-scoped view model.
        newsFeedFilterViewModel.updatePostTypeList()
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), NewsFeedFilterFragment.newInstance(bundle))
    }

    override fun initAdapter() {
        // Starts a fresh list that the new adapter shares. Later mutations of listNewsFeed show in
        // the adapter.
        listNewsFeed = arrayListOf()
        context?.let {
            recyclerViewAdapter = NewsFeedListAdapter(it, listNewsFeed, dbHelper, dataManager,
                object : NewsFeedListAdapter.NewsFeedAdapterListener {
                    override fun onClickLike(position: Int) {
                        // Positions can be stale while the list changes, so out-of-range clicks
                        // are ignored.
                        if (position < 0 || position >= listNewsFeed.size) {
                            return
                        }
                        selectedNewsFeedId = listNewsFeed[position].id
                        val like = UpdateLikePostRequest()
                        like.newsId = listNewsFeed[position].id
                        like.usersId = dataManager.userId
                        // Asks for the opposite of the current like state. Example: a post with
                        // isLiked true sends likeStatus false.
                        like.likeStatus = !listNewsFeed[position].isLiked
                        like.let { newsFeedViewModel.updateLikeStatus(it) }
                    }

                    // Opens the detail screen for the clicked row. Earlier shared detail state is
                    // reset first, then the item is posted, and then the fragment is pushed, so
                    // the new screen reads this item.
                    override fun onItemClick(position: Int) {
                        if (position < 0 || position >= listNewsFeed.size) {
                            return
                        }
                        val currentItem = listNewsFeed[position]
                        val bundle = Bundle()
                        bundle.putString("toolbarType", "toolbarWithBackIcon")
                        bundle.putBoolean("isDefaultToolbarVisible", false)
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        bundle.putString("service_id", currentItem.id)
                        newsFeedSharedViewModel.resetEditedNewsFeedItemPreviousInstance()
                        // Rows in this category open PollDetailFragment, and all other rows open
                        // NewsFeedDetailFragment.
                        if (currentItem.servicesCategoryId == "56ab40b8d42aba0fd731b1e4") {
                            newsFeedSharedViewModel.resetPollDetailPreviousInstance()
                            newsFeedSharedViewModel.mutableSetPollDetail.postValue(currentItem)
                            HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), PollDetailFragment.newInstance(bundle))
                        } else {
                            newsFeedSharedViewModel.resetNewFeedDetailPreviousInstance()
                            newsFeedSharedViewModel.mutableSetNewsFeedDetail.postValue(currentItem)
                            HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), NewsFeedDetailFragment.newInstance(bundle))
                        }
                    }
                }
            )
        }
    }

    /**
     * When search or chips are active, an empty list shows the search-error view. Otherwise it
     * shows the plain no-results text. The two views are never shown together.
     */
    fun checkDataExistOrNot() {
        if (searchString.isNotEmpty() || binding?.rvFilterChipView?.isVisible == true) {
            binding?.clSearchError?.setVisible(listNewsFeed.isEmpty())
            binding?.tvNoResults?.gone()
        } else {
            binding?.tvNoResults?.setVisible(listNewsFeed.isEmpty())
            binding?.clSearchError?.gone()
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity)
    }

    override fun getDataListSize(): Int {
        return listNewsFeed.size
    }

    override fun isLoadMoreInProgress(): Boolean {
        try {
            // On an empty list, size - 1 is -1 and the lookup throws. The catch then makes the
            // method return false.
            return listNewsFeed[listNewsFeed.size - 1].showLoading
        } catch (exception: Exception) {
            Timber.e("NewsFeedListFragment - isLoadMoreInProgress - errMessage: ${exception.message}")
        }
        return false
    }

    /**
     * Tells the base class to load content every time.
     */
    override fun isContentLoadAlwaysNeeded(): Boolean {
        return true
    }

    /**
     * Builds one page request from the search text, the chips and the fragment arguments. It does
     * nothing until the base class reports the fragment as initialized.
     */
    override fun getListData(page: Int) {
        if (!isFragmentInitialized()) {
            return
        }
        val requestModel = NewsFeedListRequest()
        if (searchString.isNotEmpty()) {
            requestModel.searchTitle = searchString
        }
        // Set when any post type chip exists. In that case the chips alone choose the categories,
        // and the type-based defaults below are skipped.
        var isFilterForPostType = false // Flag to check if it contains all post-type filters or only post-type search filter
        if (filterList.isNotEmpty()) {
            filterList.forEach { filter ->
                when (filter.filterType) {
                    "SORT_TYPE_FILTER" -> {
                        requestModel.sortField = filter.sortField
                        requestModel.sortOrder = filter.sortOrder
                    }
                    "POST_BY_TYPE_FILTER" -> {
                        isFilterForPostType = true
                        // Each chosen post type appends its category id or ids. This relies on
                        // serviceCategoryId starting non-null, because ?.plus leaves a null array
                        // null.
                        when (filter.postFilter) {
                            "56a9e78bd42aba0fd731b1df" -> { //Added ServiceCategory Id
                                requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("56a9e78bd42aba0fd731b1df")
                            }
                            "5787386661f925afa18240c4" -> { //Added ServiceCategory Id
                                requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("5787386661f925afa18240c4")
                            }
                            "5787389761f925afa18240c5" -> { //Added ServiceCategory Id
                                // This post type adds two categories and also limits results to
                                // user type "4", which the existing comment names as management.
                                requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("5787389761f925afa18240c5")
                                requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("5787386661f925afa18240c4")
                                requestModel.userTypeId = "4" //Management user type id is 4
                            }
                            "56ab40b8d42aba0fd731b1e4" -> { //Added ServiceCategory Id
                                requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("56ab40b8d42aba0fd731b1e4")
                            }
                        }
                    }
                    "MY_POST_COMMENT_LIKE_FILTER" -> {
                        when (filter.postFilter) {
                            "MY_LIKED_FILTER" -> {
                                requestModel.myLiked = true
                            }
                            "MY_COMMENT_FILTER" -> {
                                requestModel.myCommented = true
                            }
                            // A chip whose value equals the current user's id asks for only that
                            // user's posts.
                            dataManager.userId -> {
                                dataManager.userId?.let {
                                    requestModel.myPost = it
                                }
                            }
                        }
                    }
                }
            }
            // With chips active but no post type chip, the categories come from the fragment type,
            // exactly as in the unfiltered branch, plus polls when the user has access.
            if (!isFilterForPostType) {
                when (newsFeedType) {
                    1 -> {
                        requestModel.serviceCategoryId = arrayOf("56a9e78bd42aba0fd731b1df")
                    }
                    2 -> {
                        requestModel.serviceCategoryId = arrayOf("5787386661f925afa18240c4")
                    }
                    4 -> { //Add ServiceCategory Id of Management Update
                        if (arguments?.getBoolean("isIntermixedFeedWithManagement", false) == true) {
                            setNewsServiceCategoryId(requestModel)
                        } else {
                            requestModel.serviceCategoryId = arrayOf("5787389761f925afa18240c5")
                        }
                    }
                }
                if (isServiceCategoryAccess("poll", false)) { //Add ServiceCategory Id of Poll
                    requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("56ab40b8d42aba0fd731b1e4")
                }
            }
        } else {
            // No chips: the categories come from the type. Example: type 4, not intermixed, with
            // poll access and not management updates, requests two ids, the "c5" id and then the
            // poll id, sorted by published_date descending.
            when (newsFeedType) {
                1 -> {
                    requestModel.serviceCategoryId = arrayOf("56a9e78bd42aba0fd731b1df")
                }
                2 -> {
                    requestModel.serviceCategoryId = arrayOf("5787386661f925afa18240c4")
                }
                4 -> { //Add ServiceCategory Id of Management Update
                    if (arguments?.getBoolean("isIntermixedFeedWithManagement", false) == true) {
                        setNewsServiceCategoryId(requestModel)
                    } else {
                        requestModel.serviceCategoryId = arrayOf("5787389761f925afa18240c5")
                    }
                }
            }

            // In management-updates mode, polls are added for every type except 2.
            if (arguments?.getBoolean("isManagementUpdates", false) == true) {
                if (isServiceCategoryAccess("poll", false)) {
                    if (newsFeedType == 2) {
                        requestModel.serviceCategoryId = requestModel.serviceCategoryId
                    } else {
                        requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("56ab40b8d42aba0fd731b1e4") //Add ServiceCategory Id of Poll
                    }
                }
            } else {
                if (isServiceCategoryAccess("poll", false)) {
                    requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("56ab40b8d42aba0fd731b1e4") //Add ServiceCategory Id of Poll
                }
            }

            // Sorting is fixed to newest first only in this branch. With chips, sorting comes from
            // a sort chip, if there is one.
            requestModel.sortField = "published_date"
            requestModel.sortOrder = "desc"
        }

        // The page number comes from the base class and is set last, after all filters.
        requestModel.pageNumber = page
        newsFeedViewModel.getNewsFeedPostList(requestModel)
    }

    /**
     * Appends categories for the intermixed type-4 feed based on news and emrgncy access. The "c5"
     * id is always included, and the other two ids are added only when their access check passes.
     */
    fun setNewsServiceCategoryId(requestModel: NewsFeedListRequest) {
        if (isServiceCategoryAccess("news", false) && isServiceCategoryAccess("emrgncy", false)) { //5787389761f925afa18240c5,5787386661f925afa18240c4,56a9e78bd42aba0fd731b1df
            requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("5787389761f925afa18240c5")
            requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("5787386661f925afa18240c4")
            requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("56a9e78bd42aba0fd731b1df")
        } else if (!isServiceCategoryAccess("news", false) && isServiceCategoryAccess("emrgncy", false)) { //5787389761f925afa18240c5,5787386661f925afa18240c4
            requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("5787389761f925afa18240c5")
            requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("5787386661f925afa18240c4")
        } else if (isServiceCategoryAccess("news", false) && !isServiceCategoryAccess("emrgncy", false)) { //5787389761f925afa18240c5,56a9e78bd42aba0fd731b1df
            requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("5787389761f925afa18240c5")
            requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("56a9e78bd42aba0fd731b1df")
        } else {
            requestModel.serviceCategoryId = requestModel.serviceCategoryId?.plus("5787389761f925afa18240c5")
        }
    }

    companion object {
        /**
         * Stores the arguments that onCreateView and getListData read.
         * isIntermixedFeedWithManagement defaults to false.
         */
        fun newInstance(type: Int, isManagementUpdates: Boolean, isIntermixedFeedWithManagement: Boolean = false): NewsFeedListFragment {
            val fragment = NewsFeedListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putBoolean("isManagementUpdates", isManagementUpdates)
            bundle.putBoolean("isIntermixedFeedWithManagement", isIntermixedFeedWithManagement)
            fragment.arguments = bundle
            return fragment
        }
    }
}
