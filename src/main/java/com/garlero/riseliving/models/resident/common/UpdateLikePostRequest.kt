package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

/** Body of the like call: the post, the user, and the like state wanted. */
class UpdateLikePostRequest {
    @SerializedName("news_id")
    var newsId: String? = null

    @SerializedName("users_id")
    var usersId: String? = null

    @SerializedName("like_status")
    var likeStatus: Boolean? = null
}
