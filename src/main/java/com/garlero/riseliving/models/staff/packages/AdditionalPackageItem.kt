/*
 * Maps one entry of the server's package list onto a Realm object. Gson fills each field from the
 * snake_case key beside it. The class is open so Realm can subclass it. Serializable lets a copy
 * pass through Java serialization. Realm keeps at most one stored object per id.
 */
package com.garlero.riseliving.models.staff.packages

import com.garlero.riseliving.models.common.ResidentId
import com.garlero.riseliving.models.common.property.PackageRoom
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

/** One package of a list, stored in Realm under its id. */
open class AdditionalPackageItem : RealmObject(), Serializable {
    @PrimaryKey
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("unit")
    var unit: String? = null

    @SerializedName("carrier")
    var carrier: String? = null

    @SerializedName("author")
    var author: String? = null

    @SerializedName("resident")
    var resident: ResidentId? = null

    @SerializedName("package_room")
    var packageRoom: PackageRoom? = null

    @SerializedName("is_signed")
    var isSigned: Boolean = false

    @SerializedName("created_at")
    var createdAt: String? = null
}
