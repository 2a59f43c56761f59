/*
 * Holds the sign-in answer as Gson reads it: a numeric code, the server's message, the user's data
 * and an optional update request.
 */
package com.garlero.riseliving.models.common

import com.garlero.riseliving.models.common.user.UsersData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    /**
     * The signed-in user's record; null when the body carries none.
     */
    @SerializedName("data")
    @Expose
    var data: UsersData? = null

    /** Null when this app version needs no update. */
    @SerializedName("app_update")
    @Expose
    var appUpdate: AppUpdateStatus? = null
}
