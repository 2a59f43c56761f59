/*
 * Parses a seller comment thread as the comment list and post-comment calls return it: the thread
 * id, then each comment with its author, images and creation time. Each comment also carries the
 * commentPostUniqueId that pairs a posted comment with the pending MarketPlaceMessageData row it
 * was sent from.
 */
package com.garlero.riseliving.models.common.marketplace

import com.google.gson.annotations.SerializedName

/**
 * One buyer's thread with the seller of a marketplace listing: the thread id and its comments,
 * oldest first.
 */
class MarketPlaceCommentData {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("group_comments")
    var groupCommentList: ArrayList<MarketPlaceGroupComment>? = null

    class MarketPlaceGroupComment {
        @SerializedName("_id")
        var id: String? = null

        @SerializedName("comment")
        var comment: String? = null

        @SerializedName("user")
        var user: CommentUser? = null

        @SerializedName("created_at")
        var created: String? = null

        @SerializedName("comment_post_unique_id")
        var commentPostUniqueId: String? = null

        /**
         * Each CommentImage holds only a url. The list is null when the comment has no images key.
         */
        @SerializedName("images")
        var imageList: ArrayList<CommentImage>? = null
    }

    /**
     * Has the same author fields as NewsFeedAuthor, but is a plain class rather than a Realm
     * object.
     */
    class CommentUser {
        @SerializedName("_id")
        var id: String? = null

        @SerializedName("user_display_name")
        var userDisplayName: String? = null

        @SerializedName("symbol_name")
        var symbolName: String? = null

        @SerializedName("profile_img")
        var profileImg: String? = null
    }

    class CommentImage {
        @SerializedName("url")
        var url: String? = null
    }
}
