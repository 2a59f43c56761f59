package com.garlero.riseliving.models.common.forms

import com.garlero.riseliving.models.common.UsersId
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * One form of the forms list, stored locally under its id so the form screen can show its header
 * before the details arrive. showLoading marks the loader row at the end of a page.
 */
open class FormListItem : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("logo")
    @Expose
    var logo: String? = null

    @SerializedName("created_by")
    @Expose
    var createdBy: UsersId? = null

    @Ignore
    @Transient
    var showLoading: Boolean = false
}
