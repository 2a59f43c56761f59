package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import java.io.Serializable

/**
 * A floor a visitor may be sent to, with the suites on it.
 */
open class VisitorFloorInfo : RealmObject(), Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("floor_name")
    @Expose
    var floorName: String? = null

    @SerializedName("suites")
    @Expose
    var visitorSuitesList: RealmList<VisitorSuiteInfo>? = null

    /** The floor's id under the name the floor lists compare by. */
    val floorId: String?
        get() = id
}
