package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** The user's Dallanex registration as the user object carries it: the cardholder's id and whether an access profile is assigned. */
open class DallanexUser : RealmObject() {
    @SerializedName("user_guid")
    @Expose
    var userGuid: String? = null

    @SerializedName("has_access_profile")
    @Expose
    var hasAccessProfile: Boolean? = null
}
