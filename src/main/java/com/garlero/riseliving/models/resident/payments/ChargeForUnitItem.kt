/*
 * Stores one charge billed to a unit as a Realm object that Gson can also fill from JSON, keyed by
 * the server's _id.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm requires model classes to be open so it can generate a subclass for them.
 */
open class ChargeForUnitItem : RealmObject() {
    @SerializedName("due_date")
    @Expose
    var dueDate: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("comments")
    @Expose
    var comments: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    @SerializedName("__v")
    @Expose
    var v: Int? = null

    /**
     * As the primary key, the _id value identifies the row, so Realm will not hold two charges
     * with the same id.
     */
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null

    @SerializedName("amount")
    @Expose
    var amount: Float? = null

    @SerializedName("added_by")
    @Expose
    var addedBy: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null
}
