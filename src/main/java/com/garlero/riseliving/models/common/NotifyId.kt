/*
 * Maps a user record's JSON keys (id, names, phone, image, user type) onto private fields that
 * Gson fills and Realm persists, with getters and setters as the only way in. Because id is the
 * Realm primary key, storing a second object with the same id fails unless an update-style insert
 * replaces the first. Serializable lets instances pass through Java serialization, for example
 * inside an Android Bundle.
 */
package com.garlero.riseliving.models.common

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

@Keep
open class NotifyId : RealmObject, Serializable {

    @SerializedName("firstname")
    @Expose
    private var firstname: String? = null

    @PrimaryKey
    @SerializedName("_id")
    @Expose
    private var id: String? = null

    @SerializedName("lastname")
    @Expose
    private var lastname: String? = null

    @SerializedName("phone_no")
    @Expose
    private var phoneNumber: String? = null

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

    fun getPhoneNumber(): String? {
        return phoneNumber
    }

    fun setPhoneNumber(phoneNumber: String?) {
        this.phoneNumber = phoneNumber
    }

    fun getUserTypeId(): String? {
        return userTypeId
    }

    fun setUserTypeId(userTypeId: String?) {
        this.userTypeId = userTypeId
    }

    fun getSymbolName() : String{
        return "${firstname?.take(1)}${
            if (lastname!=null && lastname!!.isNotEmpty()) lastname?.take(1) else ""
        }"
    }

    /**
     * Adds a space and lastname only when lastname is non-empty, so Anna and Lee give "Anna Lee"
     * while Anna with no lastname gives "Anna".
     */
    fun getUserDisplayName(): String{
        return "${firstname}${
            if (lastname!=null && lastname!!.isNotEmpty()) " $lastname" else ""
        }"
    }
}
