package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

/** A named group of staff at one property that tasks and work orders can be assigned to; stored locally. */
open class AssignmentGroups : RealmObject(), Serializable {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var assignmentGroupId: String? = null

    @SerializedName("name")
    @Expose
    var assignmentGroupName: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null
}
