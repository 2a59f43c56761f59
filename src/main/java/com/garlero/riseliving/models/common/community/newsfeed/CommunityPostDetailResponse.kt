package com.garlero.riseliving.models.common.community.newsfeed

import com.google.gson.annotations.SerializedName

/** Envelope of the post detail call. */
class CommunityPostDetailResponse {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: NewsFeedItem? = null
}
