package com.garlero.riseliving.models.resident.common.community.polls

import com.google.gson.annotations.SerializedName

/** The vote count of one poll option, as the poll detail returns it once results are shown. */
data class PollResult(
    @SerializedName("_id") var id: String? = null,
    @SerializedName("count") var count: Int = 0
)
