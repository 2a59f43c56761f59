/*
 * Holds a user reference that Gson fills from JSON keys (colour, names, _id, profile_img) and
 * Realm stores, with private fields reached only through getters and setters. Two helpers turn the
 * name fields into display text: a short initials string and a full name.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class CreatedBy : RealmObject {

    @SerializedName("colour")
    @Expose
    private var colour: String? = null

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

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    constructor()

    fun getColour(): String? {
        return colour
    }

    fun setColour(colour: String?) {
        this.colour = colour
    }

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

    /**
     * Joins the first character of firstname with the first character of lastname, and leaves out
     * lastname when it is null or empty; for example, Anna and Lee give AL, while Anna with an
     * empty lastname gives A.
     */
    fun getSymbolName() : String{
        return "${firstname?.take(1) ?: ""}${
            if (lastname!=null && lastname!!.isNotEmpty()) lastname?.take(1) else ""
        }"
    }

    fun getUserDisplayName(): String{
        return "${firstname ?: ""}${
            if (lastname!=null && lastname!!.isNotEmpty()) " $lastname" else ""
        }"
    }
}
