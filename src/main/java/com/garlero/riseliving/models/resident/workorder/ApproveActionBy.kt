/*
 * Holds the person who took an approve action on a work order as a Realm record filled from JSON
 * through Gson, keyed by the server id, with a display name built from the name fields.
 */
package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ApproveActionBy : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("profile_img")
    @Expose
    var profileImg: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("colour")
    @Expose
    var colour: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String? = null

    /**
     * Computed on every read with no backing field, so Realm does not store it; firstname "Ann"
     * with lastname "Lee" gives "Ann Lee", and a null or empty lastname gives just "Ann" with no
     * trailing space.
     */
    val userDisplayName: String
        get() = "$firstname${if (lastname.isNullOrEmpty()) "" else " $lastname"}"

}
