/*
 * Maps a user's id, names, profile image and user type from JSON onto private fields that Gson
 * fills and Realm stores, reached only through getters and setters. Unlike NotifyId and
 * StaffServerModel, id has no primary key here, so Realm lets several stored objects share the
 * same id.
 */
package com.garlero.riseliving.models.common

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

@Keep
open class ResidentId : RealmObject {

    @SerializedName("firstname")
    @Expose
    private var firstname: String? = null

    @SerializedName("_id")
    @Expose
    private var id: String? = null

    @SerializedName("lastname")
    @Expose
    private var lastname: String? = null

    @SerializedName("profile_img")
    @Expose
    private var profileImg: String? = null

    @SerializedName("user_type_id")
    @Expose
    private var userTypeId: String? = null

    constructor()

    fun getId(): String? {
        return id
    }

    fun setId(id: String?) {
        this.id = id
    }

    fun getFirstname(): String? {
        return firstname
    }

    fun setFirstname(firstname: String?) {
        this.firstname = firstname
    }

    fun getLastname(): String? {
        return lastname
    }

    fun setLastname(lastname: String?) {
        this.lastname = lastname
    }

    fun getProfileImg(): String? {
        return profileImg
    }

    fun setProfileImg(profileImg: String?) {
        this.profileImg = profileImg
    }

    fun getUserTypeId(): String? {
        return userTypeId
    }

    fun setUserTypeId(userTypeId: String?) {
        this.userTypeId = userTypeId
    }

    /**
     * Builds initials from the first character of each name and skips lastname when it is null or
     * empty; for example, Ben and Ortiz give BO.
     */
    fun getSymbolName() : String{
        return "${firstname?.take(1)}${
            if (lastname!=null && lastname!!.isNotEmpty()) lastname?.take(1) else ""
        }"
    }

    /**
     * Gives firstname, plus a space and lastname when lastname is non-empty.
     */
    fun getUserDisplayName(): String{
        return "${firstname}${
            if (lastname!=null && lastname!!.isNotEmpty()) " $lastname" else ""
        }"
    }
}
