package com.garlero.riseliving.ui.common.community.filter.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter

/**
 * Activity-scoped filter state of the news feed. filterOptions holds what NewsFeedFilterFragment
 * offers; the chosen filters are published through mutableNewsFeedFilter, and newsFeedFilterList
 * mirrors the chips the feed shows.
 */
class NewsFeedFilterViewModel : ViewModel() {

    var mutableNewsFeedFilter = MutableLiveData<ArrayList<NewsFeedFilter>>()
        private set

    val newsFeedFilterList = ArrayList<NewsFeedFilter>()

    val filterOptions = ArrayList<NewsFeedFilter>()

    /** Builds the sort and "my posts" options once per activity. */
    fun createFilterList(context: Context) {
        if (filterOptions.isNotEmpty()) return
        filterOptions.add(NewsFeedFilter("SORT_TYPE_FILTER", "Newest first", "desc", sortField = "published_date", sortOrder = "desc"))
        filterOptions.add(NewsFeedFilter("SORT_TYPE_FILTER", "Oldest first", "asc", sortField = "published_date", sortOrder = "asc"))
        filterOptions.add(NewsFeedFilter("MY_POST_COMMENT_LIKE_FILTER", "Liked by me", "MY_LIKED_FILTER"))
        filterOptions.add(NewsFeedFilter("MY_POST_COMMENT_LIKE_FILTER", "Commented by me", "MY_COMMENT_FILTER"))
        updatePostTypeList()
    }

    /** Puts the post type options (news, emergency, management update, poll) back to unselected. */
    fun updatePostTypeList() {
        filterOptions.removeAll { it.filterType == "POST_BY_TYPE_FILTER" }
        filterOptions.add(NewsFeedFilter("POST_BY_TYPE_FILTER", "News", "56a9e78bd42aba0fd731b1df"))
        filterOptions.add(NewsFeedFilter("POST_BY_TYPE_FILTER", "Emergency", "5787386661f925afa18240c4"))
        filterOptions.add(NewsFeedFilter("POST_BY_TYPE_FILTER", "Management update", "5787389761f925afa18240c5"))
        filterOptions.add(NewsFeedFilter("POST_BY_TYPE_FILTER", "Poll", "56ab40b8d42aba0fd731b1e4"))
        filterOptions.forEach { option -> option.isFilterVisible = newsFeedFilterList.any { it == option.copy(isFilterVisible = true) } }
    }

    /** Publishes the options that are switched on. */
    fun applyFilters() {
        mutableNewsFeedFilter.postValue(ArrayList(filterOptions.filter { it.isFilterVisible }.map { it.copy() }))
    }

    fun resetPreviousInstances() {
        mutableNewsFeedFilter = MutableLiveData()
        newsFeedFilterList.clear()
        filterOptions.forEach { it.isFilterVisible = false }
    }
}
