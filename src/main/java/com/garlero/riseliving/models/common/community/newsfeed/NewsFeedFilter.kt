package com.garlero.riseliving.models.common.community.newsfeed

/**
 * One filter chip of the feed and marketplace lists: its kind (SEARCH_FILTER, SORT_TYPE_FILTER,
 * POST_BY_TYPE_FILTER, MY_POST_COMMENT_LIKE_FILTER ...), the text shown, the value sent with the
 * request and, for sort chips, the sort field and order.
 */
data class NewsFeedFilter(
    var filterType: String? = null,
    var filterTitle: String? = null,
    var postFilter: String? = null,
    var isFilterVisible: Boolean = false,
    var sortField: String? = null,
    var sortOrder: String? = null
)
