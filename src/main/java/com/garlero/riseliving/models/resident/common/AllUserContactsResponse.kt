package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UserContact

/** One page of users (contacts) as the users list answers it. */
class AllUserContactsResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: UsersPage? = null

    var errorMessage: String? = null

    /** The page's users, or null when the answer carried none. */
    val result: ArrayList<UserContact>?
        get() = data?.results

    class UsersPage {
        @SerializedName("count")
        @Expose
        var count: Int = 0

        @SerializedName("results")
        @Expose
        var results: ArrayList<UserContact>? = null
    }
}
