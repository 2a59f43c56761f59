package com.garlero.riseliving.models.resident.common

import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * One page of Discover rows: categories first, then the links that belong to none.
 * documentCount says how many of each the pages so far have held; the next page is asked from
 * there.
 */
class DiscoverLinksResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("results")
    @Expose
    var discoverLinkList: ArrayList<DiscoverLinkResult>? = null

    @SerializedName("document_count")
    @Expose
    var documentCount: DocumentCount? = null

    /**
     * Set only locally, when the request failed.
     */
    var errorMessage: String? = null

    class DocumentCount {

        @SerializedName("uncategorized_links_count")
        @Expose
        var unCategorizedLinksCount: Int? = null

        @SerializedName("categories_count")
        @Expose
        var categoriesCount: Int? = null
    }
}
