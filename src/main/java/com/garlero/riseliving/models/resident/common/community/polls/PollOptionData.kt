package com.garlero.riseliving.models.resident.common.community.polls

import com.google.gson.annotations.SerializedName

/**
 * One answer option of a poll. The server sends id and title; the poll screen keeps the rest
 * (selection, single/multiple choice, result colour and percentage) while it shows the option.
 */
data class PollOptionData(
    @SerializedName("_id") var id: String? = null,
    @SerializedName("title") var title: String? = null,
    var isSelected: Boolean = false,
    var isMultiple: Boolean = false,
    var optionEnable: Boolean = true,
    var progressColor: Int = 0,
    var percentage: Int? = 0
)
