package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One feature (service category) the signed-in user may use, as the home check sends it in the
 * user's permissions; stored so screens can ask for a feature by its slug.
 */
open class ServiceCategoryData : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("slug")
    @Expose
    var slug: String? = null

    /** Whether the user gets this feature's notifications. */
    @SerializedName("status")
    @Expose
    var status: Boolean? = null
}
