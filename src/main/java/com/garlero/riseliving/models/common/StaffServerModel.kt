/*
 * Maps a staff member's id and names from JSON onto private fields that Gson fills and Realm
 * persists, with id as the primary key.
 */
package com.garlero.riseliving.models.common

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@Keep
open class StaffServerModel : RealmObject {

    @SerializedName("firstname")
    @Expose
    private var firstname: String? = null

    /**
     * The type is non-null, so the getter and setter never pass null. Realm rejects two stored
     * objects with the same key unless an update-style insert replaces one.
     */
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    private var id: String = ""

    @SerializedName("lastname")
    @Expose
    private var lastname: String? = null

    constructor()

    fun getId(): String {
        return id
    }

    fun setId(id: String) {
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

    /**
     * Uses the same initials rule as the other models: the first letter of each name, with
     * lastname left out when it is null or empty.
     */
    fun getSymbolName() : String{
        return "${firstname?.take(1)}${
            if (lastname!=null && lastname!!.isNotEmpty()) lastname?.take(1) else ""
        }"
    }

    fun getUserDisplayName(): String{
        return "${firstname}${
            if (lastname!=null && lastname!!.isNotEmpty()) " $lastname" else ""
        }"
    }
}
