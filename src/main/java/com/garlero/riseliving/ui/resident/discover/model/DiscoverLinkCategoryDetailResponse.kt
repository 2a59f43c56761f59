/*
 * Gson maps a category page response. Its data object becomes category, which holds the id, title,
 * description, image paths and links.
 */
package com.garlero.riseliving.ui.resident.discover.model

import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * A Discover category's page: its images (the carousel), its description and its links.
 */
class DiscoverLinkCategoryDetailResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    /**
     * Read from the JSON key "data". DiscoverDetailAdapter passes its title, description and
     * images to the first tab.
     */
    @SerializedName("data")
    @Expose
    var category: DiscoverCategory? = null

    class DiscoverCategory {

        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("title")
        @Expose
        var title: String? = null

        @SerializedName("description")
        @Expose
        var description: String? = null

        /** Paths relative to the base URL. */
        @SerializedName("images")
        @Expose
        var images: ArrayList<String>? = null

        /**
         * DiscoverViewModel publishes this list, or an empty one when it is null, to the link tab.
         */
        @SerializedName("links")
        @Expose
        var links: ArrayList<DiscoverLinkResult>? = null
    }
}
