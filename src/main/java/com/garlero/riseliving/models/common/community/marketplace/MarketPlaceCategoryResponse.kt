package com.garlero.riseliving.models.common.community.marketplace

import com.google.gson.annotations.SerializedName

/** The marketplace categories of the property (GET api/market-place-categories). */
class MarketPlaceCategoryResponse {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: List<MarketPlaceCategoryResult>? = null
}
