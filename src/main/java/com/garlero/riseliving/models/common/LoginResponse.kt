package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.UsersData

/**
 * The answer to a login: the server's message and the signed-in user, whose auth_token and
 * refresh_token carry the session.
 */
class LoginResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: UsersData? = null
}
