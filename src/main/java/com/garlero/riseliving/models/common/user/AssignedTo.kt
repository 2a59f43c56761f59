/*
 * Holds an assignee record that Gson parses from JSON and Realm stores. Its display name and
 * initials are built from firstname and lastname in the same way as the other user models, and it
 * adds a name field and a list of associated user strings.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import java.io.Serializable

open class AssignedTo : RealmObject(), Serializable {

    /**
     * Stays null when the JSON has no "associated_users" key.
     */
    @Expose
    @SerializedName("associated_users")
    var associatedUsersList: RealmList<String>? = null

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

    /**
     * Filled from its own key but not read by userDisplayName or symbolName, which use only
     * firstname and lastname.
     */
    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("phone_no")
    var phoneNo: String? = null

    @Expose
    @SerializedName("profile_img")
    var profileImg: String? = null

    val userDisplayName: String
        get() {
            var displayName = firstname ?: ""

            // Firstname "Ann" with an empty lastname gives "Ann" with no trailing space.
            if (!lastname.isNullOrEmpty())
                displayName += " $lastname"

            return displayName
        }

    val symbolName: String
        get() {

            // Empty or null firstname and lastname give an empty string.
            return "${firstname?.take(1) ?: ""}${if (!lastname.isNullOrEmpty()) lastname?.take(1) else ""}"
        }

}
