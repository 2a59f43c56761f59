/*
 * Stores a minimal user record that Gson parses from JSON and Realm persists under its id, and
 * derives a display name and initials from the two name fields.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class User : RealmObject() {

    @Expose
    @SerializedName("firstname")
    var firstname: String? = null

    /**
     * As the Realm primary key, id identifies one stored User, and no two stored rows share it.
     */
    @PrimaryKey
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("lastname")
    var lastname: String? = null

    @Expose
    @SerializedName("profile_img")
    var profileImg: String? = null

    val userDisplayName: String
        get() {
            var displayName = firstname ?: ""

            if (!lastname.isNullOrEmpty())
                displayName += " $lastname"

            return displayName
        }

    val symbolName: String
        get() {

            // Firstname "Ann" with lastname "Lee" yields "AL", and both null yields "".
            return "${firstname?.take(1) ?: ""}${if (!lastname.isNullOrEmpty()) lastname?.take(1) else ""}"
        }

}
