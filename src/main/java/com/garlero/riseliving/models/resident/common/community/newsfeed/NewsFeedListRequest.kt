/*
 * Carries the search text, sort, filters and page of a community post list request. Gson writes
 * each field under its snake_case key.
 */
package com.garlero.riseliving.models.resident.common.community.newsfeed

import com.google.gson.annotations.SerializedName

/**
 * One page request of the community post list. serviceCategoryId starts empty so that the
 * screens can append category ids to it.
 */
class NewsFeedListRequest {
    @SerializedName("search_title")
    var searchTitle: String? = null

    @SerializedName("sort_field")
    var sortField: String? = null

    @SerializedName("sort_order")
    var sortOrder: String? = null

    /**
     * Arrays cannot grow, so adding ids means assigning a new array built from this one plus the
     * new ids.
     */
    @SerializedName("services_category_id")
    var serviceCategoryId: Array<String>? = arrayOf()

    @SerializedName("market_place_category_id")
    var marketPlaceCategoryId: Array<String>? = null

    @SerializedName("user_type_id")
    var userTypeId: String? = null

    @SerializedName("my_liked")
    var myLiked: Boolean? = null

    @SerializedName("my_commented")
    var myCommented: Boolean? = null

    /**
     * A String, unlike the Boolean myLiked and myCommented flags.
     */
    @SerializedName("my_post")
    var myPost: String? = null

    @SerializedName("property_id")
    var propertyId: String? = null

    @SerializedName("category")
    var category: Array<Int>? = null

    /**
     * Paging starts at 1 by default.
     */
    @SerializedName("page")
    var pageNumber: Int = 1
}
