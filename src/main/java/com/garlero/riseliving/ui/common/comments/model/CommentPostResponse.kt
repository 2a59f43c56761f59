package com.garlero.riseliving.ui.common.comments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The stored comment, or errorMessage with the unique id of the comment that failed. */
class CommentPostResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var commentsData: CommentData? = null

    var errorMessage: String? = null

    var commentPostUniqueId: String? = null
}
