package com.garlero.riseliving.models.common.community.polls

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.google.gson.annotations.SerializedName

/** The poll detail call's answer: the poll as a community post with its options and results. */
data class PollDetailResponse(
    @SerializedName("msg") val message: String? = null,
    @SerializedName("data") val pollData: NewsFeedItem? = null
)
