package com.garlero.riseliving.models.resident.home.homeFeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * The home feed of the resident's property: news, events and announcements, newest first.
 */
class HomeNewsListResponse {

    @Expose
    @SerializedName("code")
    var code: Int = 0

    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("result")
    var result: ArrayList<HomeNewsFeedItem>? = null

    /**
     * Set only locally, when the request failed.
     */
    var errorMessage: String? = null
}
