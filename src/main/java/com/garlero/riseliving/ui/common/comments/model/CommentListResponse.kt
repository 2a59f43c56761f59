/*
 * commentsList is a shortcut to data.results and is null when either is missing. errorMessage has
 * no JSON name of its own.
 */
package com.garlero.riseliving.ui.common.comments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One page of comments, or only errorMessage. */
class CommentListResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: Page? = null

    var errorMessage: String? = null

    val commentsList: List<CommentData>? get() = data?.results

    class Page {
        @SerializedName("count")
        @Expose
        var count: Int = 0

        @SerializedName("results")
        @Expose
        var results: List<CommentData>? = null
    }
}
