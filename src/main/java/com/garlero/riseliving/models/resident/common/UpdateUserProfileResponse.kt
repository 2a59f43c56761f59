package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import com.garlero.riseliving.models.common.user.UsersData

/** The server's message and the user as saved. */
class UpdateUserProfileResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: UsersData? = null
}
