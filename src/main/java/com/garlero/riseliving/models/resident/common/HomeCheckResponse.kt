package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.AppUpdateStatus
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.user.UsersData

/** The home check: the signed-in user (with the features they may use) and their property's settings. */
class HomeCheckResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    /** Null when this app version needs no update. */
    @SerializedName("app_update")
    @Expose
    var appUpdate: AppUpdateStatus? = null

    var errorMessage: String? = null

    val usersData: UsersData?
        get() = data?.user

    val propertyData: PropertyData?
        get() = data?.property

    class Data {
        @SerializedName("user")
        @Expose
        var user: UsersData? = null

        @SerializedName("property")
        @Expose
        var property: PropertyData? = null
    }
}
