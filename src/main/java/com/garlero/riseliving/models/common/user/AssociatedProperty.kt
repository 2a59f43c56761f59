package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A property a user belongs to (staff may work at several). */
open class AssociatedProperty : RealmObject() {
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("property")
    @Expose
    var property: Property? = null

    open class Property : RealmObject() {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("is_wo_location_required")
        @Expose
        var isWoLocationRequired: Boolean? = null
    }

    /** Whether the property is picked in a list filter (screen state, not sent to the server). */
    var isSelected: Boolean = false

    /** Properties are the same when their ids are (the staff pickers match users to properties so). */
    override fun equals(other: Any?): Boolean = other is AssociatedProperty && other.propertyId == propertyId

    override fun hashCode(): Int = propertyId?.hashCode() ?: 0
}
