package com.garlero.riseliving.ui.common.community.filter.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResult
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.ui.common.community.marketplaces.viewmodel.ContentEvent

/**
 * Activity-scoped filter state of the marketplace. topPostType holds the categories the list
 * loaded; filterOptions is what MarketPlaceFilterFragment offers (sort, my listings, one entry per
 * category), and listFilter the options applied last, announced through mutableMarketPlaceFilter.
 */
class MarketPlaceFilterViewModel : ViewModel() {

    var topPostType: ArrayList<MarketPlaceCategoryResult?> = arrayListOf()

    val filterOptions = ArrayList<NewsFeedFilter>()

    val listFilter = ArrayList<NewsFeedFilter>()

    private var mutableMarketPlaceFilterApplied = MutableLiveData<Boolean>()

    var mutableMarketPlaceFilter: LiveData<ContentEvent<Boolean>> = mutableMarketPlaceFilterApplied.map { ContentEvent(it) }
        private set

    /** Rebuilds the options: sort, my listings, then the categories in topPostType. */
    fun setMarketPlaceType() {
        filterOptions.clear()
        filterOptions.add(NewsFeedFilter("SORT_TYPE_FILTER", "Newest first", "desc", sortField = "published_date", sortOrder = "desc"))
        filterOptions.add(NewsFeedFilter("SORT_TYPE_FILTER", "Oldest first", "asc", sortField = "published_date", sortOrder = "asc"))
        filterOptions.add(NewsFeedFilter("MY_LISTING_TYPE_FILTER", "My listings", "MY_LISTING"))
        topPostType.forEach { category ->
            category?.let { filterOptions.add(NewsFeedFilter("CATEGORY_TYPE_FILTER", it.title, it.id)) }
        }
        updateCategoryTypeList()
    }

    /** Marks as chosen the options that are applied now. */
    fun updateCategoryTypeList() {
        filterOptions.forEach { option ->
            option.isFilterVisible = listFilter.any { it.filterType == option.filterType && it.postFilter == option.postFilter }
        }
    }

    /** Applies the chosen options. */
    fun applyFilters() {
        listFilter.clear()
        listFilter.addAll(filterOptions.filter { it.isFilterVisible }.map { it.copy() })
        mutableMarketPlaceFilterApplied.postValue(true)
    }

    fun resetPreviousInstances() {
        mutableMarketPlaceFilterApplied = MutableLiveData()
        mutableMarketPlaceFilter = mutableMarketPlaceFilterApplied.map { ContentEvent(it) }
        listFilter.clear()
        filterOptions.forEach { it.isFilterVisible = false }
    }
}
