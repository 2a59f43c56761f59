package com.garlero.riseliving.models.common.marketplace

import com.google.gson.annotations.SerializedName

/** A posted seller comment: its thread, with the stored comment as the only entry of group_comments. */
class MarketPlacePostCommentResponse {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var commentData: MarketPlaceCommentData? = null
}
