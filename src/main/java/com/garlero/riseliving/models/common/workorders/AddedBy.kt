/*
 * Stores a person record that is persisted in Realm and mapped from JSON by Gson. The record is
 * keyed by the server _id, and two helpers derive initials and a display name from the first and
 * last name fields.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class AddedBy: RealmObject(), Serializable {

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

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String? = null

    /**
     * For example, "Ana" and "Lee" give "AL"; an empty or null last name adds nothing to the
     * result.
     */
    fun getSymbolName(): String {
        val symbolFirst = firstName?.take(1)
        val symbolLast = if (lastName.isNullOrEmpty()) "" else lastName?.take(1)
        return "$symbolFirst$symbolLast"
    }

    fun getUserDisplayName(): String {
        // A space is added only before a non-empty last name, so "Ana" with no last name stays
        // "Ana".
        val name = firstName + (if (lastName.isNullOrEmpty()) "" else " $lastName")
        return  name
    }

}
