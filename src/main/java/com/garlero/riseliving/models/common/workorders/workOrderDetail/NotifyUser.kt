package com.garlero.riseliving.models.common.workorders.workOrderDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/** A user told about a work order; the staff can call the first of them. */
open class NotifyUser : RealmObject(), Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("phone_number")
    @Expose
    var phoneNumber: String? = null
}
