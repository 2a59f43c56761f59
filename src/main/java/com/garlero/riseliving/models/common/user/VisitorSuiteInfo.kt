package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/**
 * A suite a visitor may be sent to. Two suites are equal when their ids are, so suite lists from
 * different sources can be intersected.
 */
open class VisitorSuiteInfo : RealmObject(), Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("suite_name")
    @Expose
    var suiteName: String? = null

    override fun equals(other: Any?): Boolean = other is VisitorSuiteInfo && id != null && id == other.id

    override fun hashCode(): Int = id?.hashCode() ?: 0
}
