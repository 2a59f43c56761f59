/*
 * Describes who closed a task: Gson fills it from JSON, Realm stores it, and two computed getters
 * build initials and a display name.
 */
package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

open class ClosedBy: RealmObject(), Serializable {

    @SerializedName("_id")
    @Expose
    var id: String = ""

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("profile_img")
    @Expose
    var profileImg: String = ""

    @SerializedName("colour")
    @Expose
    var colour: String = ""

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String = ""

    /**
     * Takes the first letter of each name present, so "Ann" and "Lee" give "AL"; a null or empty
     * last name adds nothing.
     */
    val symbolName: String
        get() = firstname?.take(1).orEmpty() +
                if (!lastname.isNullOrEmpty()) lastname?.take(1) else ""

    /**
     * Adds the last name after one space only when it is non-empty, so "Ann" with a null last name
     * gives "Ann".
     */
    val userDisplayName: String
        get() = firstname.orEmpty() +
                if (!lastname.isNullOrEmpty()) " $lastname" else ""
}
