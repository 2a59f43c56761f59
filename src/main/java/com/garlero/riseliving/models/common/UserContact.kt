/*
 * Holds a user contact record that Gson fills from JSON keys and Realm stores under its id, with
 * nested unit, role and associated-property objects. Two getters derive a full name and initials
 * from the name fields, and equality and hashing both rest on the id alone.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.AssociatedProperty
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class UserContact  : RealmObject(), Serializable {

    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("profile_img")
    @Expose
    var profileImg: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String? = null

    @SerializedName("phone_no")
    @Expose
    var phoneNo: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("unit")
    @Expose
    var unit: UnitsId? = null

    @SerializedName("staff_roles")
    @Expose
    var staffRole: StaffRolesId? = null

    @SerializedName("resident_role")
    @Expose
    var residentRole: ResidentRoleId? = null

    @SerializedName("available_for_chat")
    @Expose
    var availableForChat: Boolean? = null

    @SerializedName("available_for_group_chat")
    @Expose
    var availableForGroupChat: Boolean? = null

    @SerializedName("status")
    @Expose
    var status: Boolean? = false

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = false

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("associated_properties")
    @Expose
    var associatedProperties: RealmList<AssociatedProperty>? = null

    /**
     * These three fields carry no serialized key name and are set in app code rather than parsed.
     */
    var isSelected: Boolean = false

    var viewType: Int = 0

    var showLoading: Boolean = false

    /**
     * Appends lastname after one space only when lastname has text, so "Ana" with "Lee" gives "Ana
     * Lee" and "Ana" with "" gives "Ana".
     */
    val userDisplayName: String
        get() {
            var userName = ""
            userName += firstname.orEmpty()
            if (!lastname.isNullOrEmpty()) {
                userName += " " + lastname
            }
            return userName
        }

    /**
     * Takes the first character of each name, adding the last-name letter only when lastname has
     * text: "Ana" and "Lee" give "AL".
     */
    val symbolName: String
        get() {
            var name = ""
            name += firstname?.take(1).orEmpty()
            if (!lastname.isNullOrEmpty()) {
                name += lastname?.take(1)
            }
            return name
        }


    /**
     * A contact with a null id equals nothing, not even itself; otherwise contacts are equal
     * exactly when their ids match.
     */
    override fun equals(other: Any?): Boolean {
        var result = false
        if (other is UserContact && this.id != null) {
            result = id == other.id
        }

        return result
    }

    /**
     * Matches equals: the same id gives the same hash (id hash plus 21), and every null-id contact
     * hashes to 3.
     */
    override fun hashCode(): Int {
        var result = 3
        this.id?.let {
            result = it.hashCode() + 21
        }

        return result
    }
}
