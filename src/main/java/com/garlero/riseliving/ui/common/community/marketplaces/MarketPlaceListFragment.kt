/*
 * Shows marketplace posts in a two-column, paged grid. The grid is filled first from the local
 * Realm cache and then from the server. Search text and filter chips are kept in searchString and
 * filterList, and every change to them goes through applyFilter, which resets paging and calls
 * getListData to send a NewsFeedListRequest through NewsFeedViewModel. Results come back through
 * newsFeedListEvent. Activity-scoped shared view models deliver deletions, edits, new posts and
 * filter choices made on other screens, and each is applied in place to listMarketPlace.
 * isServerDataLoaded stops later cache updates from overwriting server data.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentMarketPlaceListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.resident.common.community.newsfeed.NewsFeedListRequest
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.community.filter.MarketPlaceFilterFragment
import com.garlero.riseliving.ui.common.community.filter.adapter.NewsFeedFilterChipAdapter
import com.garlero.riseliving.ui.common.community.filter.viewmodel.MarketPlaceFilterViewModel
import com.garlero.riseliving.ui.common.community.marketplaces.adapter.MarketPlaceListAdapter
import com.garlero.riseliving.ui.common.community.marketplaces.viewmodel.MarketPlaceSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmChangeListener
import io.realm.RealmResults
import timber.log.Timber

class MarketPlaceListFragment : BaseFragmentWithScrollRecyclerView() {

  private val newsFeedViewModel: NewsFeedViewModel by viewModels()
  private val marketPlaceSharedViewModel: MarketPlaceSharedViewModel by activityViewModels()
  private val marketPlaceFilterViewModel: MarketPlaceFilterViewModel by activityViewModels()
  private var filterAdapter: NewsFeedFilterChipAdapter? = null

  private var binding: FragmentMarketPlaceListBinding? = null
  private var cacheResults: RealmResults<NewsFeedItem>? = null
  /**
   * Set to true by the first server response and never reset here. Once it is true, the Realm
   * change listener stops touching the list.
   */
  private var isServerDataLoaded = false

  /**
   * Single placeholder row whose showLoading is set to true in onViewCreated. addLoaderInList
   * appends it and removeLoadMoreLoader strips it out by that flag.
   */
  private val loadingItem = NewsFeedItem()

  /**
   * initAdapter replaces this with a new list before handing it to MarketPlaceListAdapter, and
   * every later change mutates that instance.
   */
  private var listMarketPlace: ArrayList<NewsFeedItem> = ArrayList()
  private var searchString = ""

  /**
   * Chips shown in the horizontal chip row. searchMarketPlace and the filter observer keep at most
   * one SEARCH_FILTER entry, placed at index 0.
   */
  private val filterList = ArrayList<NewsFeedFilter>()

  companion object {
    fun newInstance(): MarketPlaceListFragment {
      val args = Bundle()
      val fragment = MarketPlaceListFragment()
      fragment.arguments = args
      return fragment
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val argument = this.arguments
    var type = 0
    if (argument != null) {
      val bundle = argument
      type = bundle.getInt("type")
    }
    // Every later access goes through binding?. so UI updates do nothing while binding is null.
    binding = FragmentMarketPlaceListBinding.inflate(inflater, container, false)
    return binding?.root
  }

  override fun onDestroyView() {
    cacheResults?.removeAllChangeListeners()
    cacheResults = null
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    loadingItem.showLoading = true

    val linearLayoutManager = WrapContentLinearLayoutManager(
      context,
      LinearLayoutManager.HORIZONTAL,
      false
    )
    binding?.rvFilterChipView?.isNestedScrollingEnabled = false
    binding?.rvFilterChipView?.layoutManager = linearLayoutManager
    // Tapping a chip removes it and reloads. Removing the search chip also clears searchString, so
    // neither the next request nor checkDataExistOrNot still sees a search. The adapter stays null
    // when there is no context.
    filterAdapter = context?.let {
      NewsFeedFilterChipAdapter(it, filterList) { filter ->
        filterList.remove(filter)
        if (filter.filterType == "SEARCH_FILTER") {
          searchString = ""
        }
        applyFilter()
      }
    }
    binding?.rvFilterChipView?.adapter = filterAdapter

    // Uses the same category value that getListData sends with every request, so cached and server
    // lists cover the same posts.
    val listCategory = arrayListOf(3)
    getMarketPlaceListFromCache(listCategory)

    newsFeedViewModel.getMarketPlaceCategory()
    // Stops the spinner, drops the loader row and marks server data as loaded before reading the
    // content. This way even an already-handled event blocks further cache overwrites.
    newsFeedViewModel.newsFeedListEvent.observe(viewLifecycleOwner, Observer { event ->
      binding?.refreshLayout?.isRefreshing = false
      removeLoadMoreLoader()
      isServerDataLoaded = true
      event?.getContentIfNotHandled()?.let { newsFeedList ->
        newsFeedList.data?.let { listMarketPlace ->
          setDataListWithPagination(listMarketPlace, newsFeedList.meta)
          checkDataExistOrNot()
        }
      }
    })
    // Categories are copied into the filter view model and sorted by title. Entries whose title is
    // null sort first.
    newsFeedViewModel.marketPlaceCategoryListPostEvent.observe(viewLifecycleOwner, Observer { event ->
      binding?.refreshLayout?.isRefreshing = false
      event?.getContentIfNotHandled()?.let { data ->
        data.data?.let {
          if (isFragmentInitialized()) {
            marketPlaceFilterViewModel.topPostType = arrayListOf()
            marketPlaceFilterViewModel.topPostType.addAll(it)
            marketPlaceFilterViewModel.topPostType.sortBy { it?.title }
            marketPlaceFilterViewModel.setMarketPlaceType()
          }
        }
      }
    })
    // A deletion event carries only an id, while an edit event carries the whole item, matched by
    // its id.
    marketPlaceSharedViewModel.deletedMarketPlace.observe(viewLifecycleOwner, Observer {
      it?.getContentIfNotHandled()?.let {
        updateMarketPlaceList(it, true, null)
      }
    })
    marketPlaceSharedViewModel.marketPlaceEditedListItem.observe(viewLifecycleOwner, Observer {
      it?.getContentIfNotHandled()?.let {
        updateMarketPlaceList(it.id, false, it)
      }
    })
    marketPlaceSharedViewModel.marketPlaceItem.observe(viewLifecycleOwner, Observer {
      it?.getContentIfNotHandled()?.let { itemAdded -> addMarketPlaceItem(itemAdded) }
    })
    // An event of false does nothing. On true the chips are rebuilt with the search chip first,
    // then the selected filters, and the list is reloaded.
    marketPlaceFilterViewModel.mutableMarketPlaceFilter.observe(viewLifecycleOwner, Observer {
      it?.getContentIfNotHandled()?.let { isFilterApply ->
        if (isFilterApply) {
          filterList.clear()
          // Keep the active search as a chip when filters are re-applied
          if (searchString.isNotEmpty()) {
            filterList.add(getSearchItem())
          }
          filterList.addAll(marketPlaceFilterViewModel.listFilter)
          applyFilter()
        }
      }
    })
  }

  /**
   * With a single category the query is a plain equalTo, for example category == 3. The async
   * result is copied out of Realm before it is put into the list. Exceptions are only logged.
   */
  private fun getMarketPlaceListFromCache(listCategory: ArrayList<Int>) {
    val databaseHelper: DBHelper = dbHelper
    try {
      val query = databaseHelper.mRealm.where(NewsFeedItem::class.java)
      for (category in listCategory) {
        if (listCategory.size > 1) {
          query?.or()?.equalTo("category", category)
        } else {
          query?.equalTo("category", category)
        }
      }
      // Fires when the async query finishes and again on each later change to matching rows. Each
      // time it replaces the whole list, until the server has answered.
      cacheResults = query?.findAllAsync()
      cacheResults?.addChangeListener(RealmChangeListener<RealmResults<NewsFeedItem>> { results ->
        val cachedList = databaseHelper.mRealm.copyFromRealm(results)
        // Cached items are shown only until the server answers
        if (!isServerDataLoaded) {
          listMarketPlace.clear()
          listMarketPlace.addAll(cachedList)
          recyclerViewAdapter?.notifyDataSetChanged()
          checkDataExistOrNot()
        }
      })
    } catch (e: Exception) {
      Timber.d("getDataListByParameter Exception ${e.message}")
    }
  }

  /**
   * Puts a server page into the grid: page 1 replaces the list, later pages append. The last page
   * is reached when the grid holds all [total] posts or the page came back empty.
   */
  @SuppressLint("NotifyDataSetChanged")
  private fun setDataListWithPagination(list: List<NewsFeedItem>, total: Int) {
    if (numberOfPages == 1) listMarketPlace.clear()
    listMarketPlace.addAll(list)
    isLastPage = list.isEmpty() || listMarketPlace.size >= total
    numberOfPages += 1
    recyclerViewAdapter?.notifyDataSetChanged()
  }

  /**
   * Skips adding when the last row is already the loader, so repeated load-more triggers never
   * stack placeholders.
   */
  override fun addLoaderInList() {
    if (!isLoadMoreInProgress()) {
      listMarketPlace.add(loadingItem)
    }
  }

  override fun getDataListSize(): Int {
    return listMarketPlace.size
  }

  /**
   * The loader row spans both grid columns so it shows full width, and every post takes one
   * column. The cast relies on initAdapter having installed a MarketPlaceListAdapter.
   */
  override fun getLayoutManager(): RecyclerView.LayoutManager {
    val layoutManager = GridLayoutManager(activity, 2)
    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        return if ((recyclerViewAdapter as MarketPlaceListAdapter).getItemViewType(position) == (recyclerViewAdapter as MarketPlaceListAdapter).viewTypeLoader) {
          2
        } else {
          1
        }
      }
    }
    return layoutManager
  }

  /**
   * Builds the request from the chips in order. A SORT_TYPE chip sets the sort fields, and a later
   * sort chip overrides an earlier one. MY_LISTING sets myPost to the user id. Other non-search
   * chips with a postFilter append it to marketPlaceCategoryId, so two category chips give a
   * two-element array in chip order. Nothing is sent until the fragment is initialized.
   */
  override fun getListData(page: Int) {
    if (isFragmentInitialized()) {
      val newsFeedListRequest = NewsFeedListRequest()
      if (searchString.isNotEmpty()) {
        newsFeedListRequest.searchTitle = searchString
      }
      if (filterList.isNotEmpty()) {
        for (filter in filterList) {
          if (filter.filterType == "SORT_TYPE_FILTER") {
            newsFeedListRequest.sortField = filter.sortField
            newsFeedListRequest.sortOrder = filter.sortOrder
          } else if (filter.filterType == "MY_LISTING_TYPE_FILTER" && isDataManagerInitialized()) {
            newsFeedListRequest.myPost = dataManager.userId
          } else if (filter.filterType != "SEARCH_FILTER") {
            filter.postFilter?.let {
              if (newsFeedListRequest.marketPlaceCategoryId?.isNotEmpty() == true) {
                newsFeedListRequest.marketPlaceCategoryId = newsFeedListRequest.marketPlaceCategoryId?.plus(it)
              } else {
                newsFeedListRequest.marketPlaceCategoryId = arrayOf(it)
              }
            }
          }
        }
      }
      newsFeedListRequest.pageNumber = page
      if(isDataManagerInitialized()) {
        dataManager.propertyId?.let {
          newsFeedListRequest.propertyId = it
        }
      }
      newsFeedListRequest.category = arrayOf(3)
      newsFeedViewModel.getNewsFeedList(newsFeedListRequest)
    }
  }

  /**
   * The click handler checks bounds because the list can shrink between binding a row and tapping
   * it.
   */
  override fun initAdapter() {
    listMarketPlace = ArrayList()
    context?.let {
      recyclerViewAdapter = MarketPlaceListAdapter(
        it,
        listMarketPlace,
        dataManager,
        object : OnItemClickListener {
          override fun onClick(position: Int) {
            if (position >= 0 && position < listMarketPlace.size) {
              openMarketPlaceDetail(listMarketPlace[position])
            }
          }
        }
      )
    }
  }

  override fun isContentLoadAlwaysNeeded(): Boolean {
    return true
  }

  /**
   * True when the last row is the loader. On an empty list, index -1 throws, and the catch returns
   * false.
   */
  override fun isLoadMoreInProgress(): Boolean {
    return try {
      listMarketPlace[listMarketPlace.size - 1].showLoading
    } catch (e: Exception) {
      Timber.e("MarketPlaceListFragment - isLoadMoreInProgress - errMessage: ${e.message}")
      false
    }
  }

  /**
   * Replaces any existing search chip. For example, "bike" becomes a chip at index 0, while an
   * empty string just removes the chip. The list is then reloaded.
   */
  fun searchMarketPlace(searchString: String) {
    this.searchString = searchString
    var index = filterList.indexOfFirst { it.filterType == "SEARCH_FILTER" }
    if (index >= 0 && index < filterList.size) {
      filterList.removeAt(index)
    }
    if (searchString.isNotEmpty()) {
      filterList.add(
        0, NewsFeedFilter(
          filterType = "SEARCH_FILTER",
          filterTitle = this.searchString,
          isFilterVisible = true
        )
      )
    }
    applyFilter()
  }

  /**
   * The chip row and divider are shown, and 60dp of bottom padding is added to the grid, only when
   * some chip is visible. Paging is then reset, the spinner is shown, and the page held in
   * numberOfPages is requested.
   */
  @SuppressLint("NotifyDataSetChanged")
  private fun applyFilter() {
    val isAnyVisibleFilter = (filterList.find { it.isFilterVisible } != null)
    if (filterList.isNotEmpty() && isAnyVisibleFilter) {
      binding?.rvFilterChipView?.setVisible(true)
      binding?.viewDivider?.setVisible(true)
    } else {
      binding?.rvFilterChipView?.setVisible(false)
      binding?.viewDivider?.setVisible(false)
    }

    filterAdapter?.notifyDataSetChanged()

    if (filterList.isNotEmpty() && isAnyVisibleFilter) {
      binding?.veilRecyclerView?.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_60dp))
    } else {
      binding?.veilRecyclerView?.setPadding(0, 0, 0, 0)
    }

    resetPagination()
    binding?.refreshLayout?.isRefreshing = true
    getListData(numberOfPages)
  }

  /**
   * Does nothing if the fragment is not attached. The category list in the shared filter view
   * model is refreshed before the filter screen opens, with the default toolbar and bottom tabs
   * hidden.
   */
  fun showMarketPlaceFilter() {
    if (!isAdded)
      return
    val bundle = bundleOf(Pair("toolbarType", "toolbarWithBackIcon"))
    marketPlaceFilterViewModel.updateCategoryTypeList()
    bundle.putBoolean("isDefaultToolbarVisible", false)
    bundle.putBoolean("isVisibleBottomTabs", false)
    HandleBackStack.addFragmentAndBackStack(
      HandleBackStack.activeMenu,
      MarketPlaceFilterFragment.newInstance(bundle)
    )
  }

  /**
   * Ids that are null, empty or not in the list are ignored. A delete removes the row. An edit
   * replaces the row when editItem is non-null and notifies a change either way. The shared delete
   * id is then cleared by posting an empty string, and the empty state is checked again.
   */
  private fun updateMarketPlaceList(deleteItem: String?, isItemDeleted: Boolean, editItem: NewsFeedItem?) {
    if (!deleteItem.isNullOrEmpty()) {
      val index = listMarketPlace.indexOfFirst { it.id == deleteItem }
      if (index >= 0 && index < listMarketPlace.size) {
        val item = listMarketPlace[index]
        if (isItemDeleted) {
          listMarketPlace.remove(item)
          recyclerViewAdapter?.notifyItemRemoved(index)
        } else {
          editItem?.let {
            listMarketPlace[index] = editItem
          }
          recyclerViewAdapter?.notifyItemChanged(index)
        }
        marketPlaceSharedViewModel.mutableMarketPlaceDeleteId.postValue("")
        checkDataExistOrNot()
      }
    }
  }

  /**
   * New posts go to the top. An item with an empty id is not inserted, but the empty state is
   * still checked again.
   */
  private fun addMarketPlaceItem(item: NewsFeedItem) {
    if (item.id.isNotEmpty()) {
      listMarketPlace.add(0, item)
      recyclerViewAdapter?.notifyItemInserted(0)
    }
    checkDataExistOrNot()
  }

  /**
   * Removes every loader row. A full refresh is only notified when rows remain, but
   * onContentLoadEnd always runs.
   */
  @SuppressLint("NotifyDataSetChanged")
  private fun removeLoadMoreLoader() {
    listMarketPlace.removeAll { it.showLoading }
    if (listMarketPlace.isNotEmpty()) {
      recyclerViewAdapter?.notifyDataSetChanged()
    }
    onContentLoadEnd()
  }

  /**
   * Same shape as the chip built in searchMarketPlace, so a re-applied filter set keeps an
   * identical search chip.
   */
  private fun getSearchItem(): NewsFeedFilter {
    return NewsFeedFilter(
      filterType = "SEARCH_FILTER",
      filterTitle = searchString,
      isFilterVisible = true
    )
  }

  /**
   * With a search or visible chips, an empty list shows the search-error view. Otherwise it shows
   * the plain no-results text. The view that does not apply is hidden.
   */
  private fun checkDataExistOrNot() {
    if (searchString.isNotEmpty() || binding?.rvFilterChipView?.isVisible() == true) {
      binding?.clSearchError?.setVisible(listMarketPlace.isEmpty())
      binding?.tvNoResults?.gone()
    } else {
      binding?.tvNoResults?.setVisible(listMarketPlace.isEmpty())
      binding?.clSearchError?.gone()
    }
  }

  /**
   * Resets the shared view model's previous edit and detail state before posting the tapped item,
   * then opens the detail screen with the item id as service_id. A null item gives a null id.
   */
  private fun openMarketPlaceDetail(item: NewsFeedItem?) {
    val bundle = Bundle()
    bundle.putString("toolbarType", "toolbarWithBackIcon")
    bundle.putBoolean("isDefaultToolbarVisible", false)
    bundle.putBoolean("isVisibleBottomTabs", false)
    bundle.putString("service_id", item?.id)
    marketPlaceSharedViewModel.resetEditedMarketPlaceItemPreviousInstance()
    marketPlaceSharedViewModel.resetMarketPlaceDetailPreviousInstance()
    marketPlaceSharedViewModel.mutableSetMarketPlaceDetail.postValue(item)
    HandleBackStack.addFragmentAndBackStack(
      HandleBackStack.activeMenu,
      MarketPlaceDetailFragment.newInstance(bundle)
    )
  }
}
