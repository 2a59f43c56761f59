package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * What a dynamic Discover link does: a page to open (dynamicUrl, no method), or a request to send
 * to dynamicUrl with dynamicLinkMethod, whose answer is shown to the user.
 */
class DiscoverLinkDetailResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var discoverDynamicLinkData: DiscoverDynamicLinkData? = null

    /**
     * Set only locally, when the request failed.
     */
    var errorMessage: String? = null

    class DiscoverDynamicLinkData {

        @SerializedName("dynamic_url")
        @Expose
        var dynamicUrl: String? = null

        @SerializedName("dynamic_link_method")
        @Expose
        var dynamicLinkMethod: String? = null

        @SerializedName("dynamic_link")
        @Expose
        var dynamicLink: String? = null
    }
}
