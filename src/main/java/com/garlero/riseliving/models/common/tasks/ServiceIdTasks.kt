package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/**
 * The work order a task belongs to, with the flags of that work order that a task row shows.
 */
open class ServiceIdTasks : RealmObject(), Serializable {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("permission_to_enter")
    @Expose
    var permissionToEnter: Boolean? = null

    @SerializedName("have_pet")
    @Expose
    var havePet: Boolean? = null

    @SerializedName("estimate_needed")
    @Expose
    var estimateNeeded: Boolean? = null
}
