package com.garlero.riseliving.models.common.community.newsfeed

import com.google.gson.annotations.SerializedName

/** One page of the community post list: {"msg", "data": {"count": all matches, "results": [...]}}. */
class NewsFeedListResponse {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: Page? = null

    class Page {
        @SerializedName("count")
        var count: Int = 0

        @SerializedName("results")
        var results: List<NewsFeedItem>? = null
    }
}
