/*
 * Represents a staff user contact that Realm stores and Gson parses from JSON, plus two name
 * strings derived from it. Server fields map through their serialized names. isSelected and
 * viewType are local state with no JSON name. symbolName and userDisplayName are computed on each
 * read from firstname and lastname, so they always reflect the current values.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.AssociatedProperty
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class WOStaffUserContact: RealmObject(), Serializable {
    /**
     * Realm primary key, so each stored contact needs a distinct id.
     */
    @PrimaryKey
    @Expose
    @SerializedName("_id")
    @JvmField var id: String? = null

    @Expose
    @SerializedName("firstname")
    private var firstname: String? = null

    @Expose
    @SerializedName("lastname")
    private var lastname: String? = null

    @Expose
    @SerializedName("status")
    @JvmField var status: Boolean? = false

    @Expose
    @SerializedName("is_deleted")
    var isDeleted: Boolean? = false

    /**
     * Has no Gson annotations, but Realm still persists it like the other fields. It starts as
     * false.
     */
    var isSelected = false

    @Expose
    @SerializedName("associated_properties")
    private var associatedProperties: RealmList<AssociatedProperty>? = null

    private var viewType = 0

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

    fun getStatus(): Boolean? {
        return status
    }

    fun setStatus(status: Boolean?) {
        this.status = status
    }

    fun getAssociatedProperties(): RealmList<AssociatedProperty>? {
        return associatedProperties
    }

    fun setAssociatedProperties(associatedProperties: RealmList<AssociatedProperty>?) {
        this.associatedProperties = associatedProperties
    }

    fun getViewType(): Int {
        return viewType
    }

    fun setViewType(viewType: Int) {
        this.viewType = viewType
    }

    /**
     * Builds initials from the first character of each name: Ann Lee gives AL. A null or empty
     * lastname adds nothing, so Ann alone gives A.
     */
    val symbolName: String
        get() = firstname?.take(1).orEmpty() + if (lastname.isNullOrEmpty()) {
            ""
        } else {
            lastname?.take(1).toString()
        }

    /**
     * Joins the names with one space only when lastname is non-empty, so Ann Lee gives "Ann Lee"
     * and a missing lastname gives just "Ann".
     */
    val userDisplayName: String
        get() {
            return firstname.orEmpty() + if (!lastname.isNullOrEmpty()) {
                " $lastname"
            } else {
                ""
            }
        }
}
