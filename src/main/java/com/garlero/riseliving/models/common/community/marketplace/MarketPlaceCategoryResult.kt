package com.garlero.riseliving.models.common.community.marketplace

import com.google.gson.annotations.SerializedName

/** One marketplace category, as the category list returns it and the category rows show it. */
data class MarketPlaceCategoryResult(
    @SerializedName("_id")
    var id: String? = null,

    @SerializedName("title")
    var title: String? = null
)
