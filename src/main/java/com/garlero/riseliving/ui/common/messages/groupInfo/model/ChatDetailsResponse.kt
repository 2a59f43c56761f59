package com.garlero.riseliving.ui.common.messages.groupInfo.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One chat's details as the server returns them. */
class ChatDetailsResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var chatDetail: ChatDetail? = null

    var errorMessage: String? = null
}
