/*
 * Holds a lighter user record, with a colour and a numeric user type, that Gson maps from JSON
 * keys and Realm stores under its id.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class UsersId : RealmObject(), Serializable {

    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("firstname")
    @Expose
    var firstName: String? = null

    @SerializedName("lastname")
    @Expose
    var lastName: String? = null

    @SerializedName("colour")
    @Expose
    var colour: String? = null

    @SerializedName("profile_img")
    @Expose
    var profileImg: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: Int? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    /**
     * Has no serialized key name and is set in app code.
     */
    var showLoading: Boolean = false

    /**
     * Appends lastName after a space only when it has text, so "Ana" and "Lee" give "Ana Lee".
     */
    val userDisplayName: String
        get() {
            var userName = ""
            userName += firstName.orEmpty()
            if (!lastName.isNullOrEmpty()) {
                userName += " " + lastName
            }
            return userName
        }

    /**
     * Initials from each name's first letter; the last-name letter is added only when lastName has
     * text.
     */
    val symbolName: String
        get() {
            var name = ""
            name += firstName?.take(1).orEmpty()
            if (!lastName.isNullOrEmpty()) {
                name += lastName?.take(1)
            }
            return name
        }
}
