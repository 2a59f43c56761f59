package com.garlero.riseliving.models.common.marketplace

import com.google.gson.annotations.SerializedName

/** The buyer threads of a listing the user may read (GET api/market-place-comments). */
class MarketPlaceCommentListResponse {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var dataList: List<MarketPlaceCommentData>? = null
}
