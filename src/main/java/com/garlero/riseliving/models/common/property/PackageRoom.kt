package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

/** A place of the property where packages are kept (mail room, locker, "In Unit" ...). */
open class PackageRoom : RealmObject(), Serializable {
    @PrimaryKey
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("is_default_room")
    var isDefaultRoom: Boolean = false
}
