/*
 * Maps a person record's JSON keys onto nullable fields for Gson and stores them as a Realm object
 * that is also Serializable; two read-only properties build a display name and initials from
 * firstname and lastname.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

open class AssignedBy : RealmObject(), Serializable {

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("firstname")
    var firstname: String? = null

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("lastname")
    var lastname: String? = null

    @Expose
    @SerializedName("phone_no")
    var phoneNo: String? = null

    @Expose
    @SerializedName("profile_img")
    var profileImg: String? = null

    val userDisplayName: String
        get() {
            var displayName = firstname ?: ""

            // The space is added only before a non-empty lastname, so a null firstname with
            // lastname "Lee" yields " Lee" with a leading space.
            if (!lastname.isNullOrEmpty())
                displayName += " $lastname"

            return displayName
        }

    val symbolName: String
        get() {

            // Each part is a first character or empty: "Ann" and "Lee" give "AL", while a null
            // firstname with "Lee" gives "L".
            return "${firstname?.take(1) ?: ""}${if (!lastname.isNullOrEmpty()) lastname?.take(1) else ""}"
        }

}
