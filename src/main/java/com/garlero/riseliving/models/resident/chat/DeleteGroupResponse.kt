package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Result of deleting a group chat. */
class DeleteGroupResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null
}
